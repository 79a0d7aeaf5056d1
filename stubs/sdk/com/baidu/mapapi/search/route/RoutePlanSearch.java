// Stand-in for the Baidu Map search SDK (not served on Maven Central): route search. Offline, a driving search
// answers one straight-line route from the start through any pass-by points to the end: its length is the
// great-circle distance and its duration that distance at 30 km/h. The answer is posted to the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private static final double SPEED_METRES_PER_SECOND = 30000.0 / 3600.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * False when the search was destroyed; otherwise the result reaches the listener set at answer time.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final DrivingRouteResult result = plan(option);
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Unlike the Baidu SDK, which queries its online route service, this plans locally: each leg
     * becomes one two-point step at 30000/3600 ≈ 8.333 m/s, so a 1500 m leg lasts round(1500 /
     * 8.333) = 180 s. A start or end without a location gives RESULT_NOT_FOUND, while pass-by
     * nodes without one are dropped.
     */
    private static DrivingRouteResult plan(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult();
        List<LatLng> points = new ArrayList<>();
        points.add(option.from == null ? null : option.from.getLocation());
        if (option.passBy != null) {
            for (PlanNode node : option.passBy) {
                if (node != null && node.getLocation() != null) {
                    points.add(node.getLocation());
                }
            }
        }
        points.add(option.to == null ? null : option.to.getLocation());
        if (points.contains(null)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        int totalDistance = 0;
        int totalDuration = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1);
            LatLng b = points.get(i);
            int distance = (int) Math.round(distance(a, b));
            int duration = (int) Math.round(distance / SPEED_METRES_PER_SECOND);
            List<LatLng> wayPoints = new ArrayList<>();
            wayPoints.add(a);
            wayPoints.add(b);
            // Each step gets one traffic state of 0 (unknown), whatever the traffic policy.
            steps.add(new DrivingRouteLine.DrivingStep(wayPoints, new int[]{0}, distance, duration));
            totalDistance += distance;
            totalDuration += duration;
        }
        result.getRouteLines().add(new DrivingRouteLine(
                new RouteNode(points.get(0), option.from.getName()),
                new RouteNode(points.get(points.size() - 1), option.to.getName()),
                totalDistance, totalDuration, Collections.unmodifiableList(steps)));
        return result;
    }

    /**
     * Great-circle distance in metres.
     */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
