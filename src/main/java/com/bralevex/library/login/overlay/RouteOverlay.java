/*
 * Holds one driving route and the overlays it drew. setData stores the route and flattens all
 * steps' way points into points; addToMap removes earlier overlays, then draws a line through
 * those points and the end marker; zoomToSpan fits the camera to the same points. Both of the
 * latter work from what setData stored.
 */
package com.bralevex.library.login.overlay;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route on the map: the route line through every step's way points and a marker
 * with the given icon at the route's end.
 */
public class RouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap map;
    private int iconRes;
    private DrivingRouteLine routeLine;
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();

    public RouteOverlay(BaiduMap map, int iconRes) {
        this.map = map;
        this.iconRes = iconRes;
    }

    /**
     * The icon given here replaces the constructor's. points is cleared first, so a null route or
     * one without steps leaves it empty, and zoomToSpan then does nothing.
     */
    public void setData(DrivingRouteLine routeLine, int iconRes) {
        this.routeLine = routeLine;
        this.iconRes = iconRes;
        points.clear();
        if (routeLine == null || routeLine.getAllStep() == null) {
            return;
        }
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
            // Steps without way points add nothing; steps with 3, none and 2 points give 5 points
            // in step order.
            if (step.getWayPoints() != null) {
                points.addAll(step.getWayPoints());
            }
        }
    }

    public void addToMap() {
        // With no map or no route it returns before removeFromMap, so overlays drawn earlier stay.
        if (map == null || routeLine == null) {
            return;
        }
        // Clearing the previous overlays first keeps repeated calls from drawing the route twice.
        removeFromMap();
        // One point or none can't form a line, so no line is drawn; the copy keeps a later
        // setData, which clears points, from touching the list given to the map.
        if (points.size() >= 2) {
            overlays.add(map.addOverlay(new PolylineOptions()
                    .points(new ArrayList<>(points))
                    .width(12)
                    .color(Color.parseColor("#2B6DE5"))));
        }
        if (routeLine.getTerminal() != null && routeLine.getTerminal().getLocation() != null && iconRes != 0) {
            overlays.add(map.addOverlay(new MarkerOptions()
                    .position(routeLine.getTerminal().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(iconRes))));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            if (overlay != null) {
                overlay.remove();
            }
        }
        overlays.clear();
    }

    /**
     * Moves the camera so the whole route is in view.
     */
    public void zoomToSpan() {
        if (map == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
