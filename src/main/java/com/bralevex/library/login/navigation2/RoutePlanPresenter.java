/*
 * Runs driving route searches and either draws the first route on a map or hands the raw result to
 * a caller's listener. One RoutePlanSearch is created in the singleton's constructor and reused,
 * and each call sets its listener again, so the latest call decides where results go. The map
 * variant installs a RouteResultListener that posts the first route's distance and duration on
 * EventBus, replaces the overlay drawn before, and zooms to it when autoZoom is on. release
 * destroys the search and clears the singleton, so the next getInstance builds a new one.
 */
package com.bralevex.library.login.navigation2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.torsavio.module.map.R;
import com.torsavio.module.rpc.event.Range;
import com.bralevex.library.login.listener.RoutePlanListener;
import com.bralevex.library.login.overlay.RouteOverlay;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoutePlanPresenter {
    Logger logger = LoggerFactory.getLogger("RoutePlanPresenter");
    /**
     * 线路覆盖物
     */
    private RouteOverlay overlay;
    /**
     * 路径规划
     */
    RoutePlanSearch search;

    /**
     * 路径规划结果监听
     */
    private RouteResultListener resultListener;
    /**
     * Replaced by each planRouteOnMap call; the listener keeps its own copy.
     */
    int iconRes = R.drawable.ic_location_passenger_point;
    /**
     * Read when a result arrives, not when the search starts.
     */
    private boolean autoZoom = true;

    private volatile static RoutePlanPresenter instance;

    private RoutePlanPresenter() {
        search = RoutePlanSearch.newInstance();
    }

    public static RoutePlanPresenter getInstance() {
        if (instance == null) {
            synchronized (RoutePlanPresenter.class) {
                if (instance == null) {
                    instance = new RoutePlanPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * 路径规划
     */
    public void planRouteOnMap(int iconRes, BaiduMap map, PlanNode stNode, PlanNode edNode, List<PlanNode> wayPoints,
                               DrivingRoutePlanOption.DrivingPolicy policy, DrivingRoutePlanOption.DrivingTrafficPolicy trafficPolicy) {
        // Returns silently before touching the listener, so whichever listener was set last stays
        // active; wayPoints may be null, as the default variants pass.
        if (stNode == null || edNode == null || map == null) {
            return;
        }
        this.iconRes = iconRes;
        // A new listener for each call, bound to this map and icon, so results draw on the map
        // given most recently.
        resultListener = new RouteResultListener(map, this.iconRes);
        search.setOnGetRoutePlanResultListener(resultListener);
        DrivingRoutePlanOption option = new DrivingRoutePlanOption();
        option.from(stNode)//设置起点
                .to(edNode)//设置终点
                .passBy(wayPoints)//设置途经点
                .policy(policy)//设置驾车偏好策略
                .trafficPolicy(trafficPolicy);//设置路线规划前的路况条件
        search.drivingSearch(option);
        logger.info("routePlan stNode:({},{}) edNode:({},{})", stNode.getLocation().latitude, stNode.getLocation().longitude,
                edNode.getLocation().latitude, edNode.getLocation().longitude);
    }

    /**
     * 路径规划
     */
    public void planRoute(PlanNode stNode, PlanNode edNode, List<PlanNode> wayPoints,
                          DrivingRoutePlanOption.DrivingPolicy policy, DrivingRoutePlanOption.DrivingTrafficPolicy trafficPolicy, OnGetRoutePlanResultListener listener) {
        // No map is needed here; the caller's listener replaces any RouteResultListener set by
        // planRouteOnMap.
        if (stNode == null || edNode == null) {
            return;
        }
        search.setOnGetRoutePlanResultListener(listener);
        DrivingRoutePlanOption option = new DrivingRoutePlanOption();
        option.from(stNode)//设置起点
                .to(edNode)//设置终点
                .passBy(wayPoints)//设置途经点
                .policy(policy)//设置驾车偏好策略
                .trafficPolicy(trafficPolicy);//设置路线规划前的路况条件
        search.drivingSearch(option);
        logger.info("routePlan stNode:({},{}) edNode:({},{})", stNode.getLocation().latitude, stNode.getLocation().longitude,
                edNode.getLocation().latitude, edNode.getLocation().longitude);
    }

    /**
     * Same as planRouteOnMap with no waypoints, the ECAR_DIS_FIRST policy and
     * ROUTE_PATH_AND_TRAFFIC.
     */
    public void planRouteOnMapDefault(int iconRes, BaiduMap map, PlanNode stNode, PlanNode edNode) {
        planRouteOnMap(iconRes, map, stNode, edNode, null, DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST,
                DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);
    }

    /**
     * Listener variant with the same defaults as planRouteOnMapDefault.
     */
    public void planRouteDefault(PlanNode stNode, PlanNode edNode, OnGetRoutePlanResultListener listener) {
        planRoute(stNode, edNode, null, DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST,
                DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC, listener);
    }

    /**
     * The search is destroyed but this object stays usable by callers holding it, so after release
     * they should call getInstance again; the drawn overlay is not removed here.
     */
    public void release() {
        resultListener = null;
        search.destroy();
        instance = null;
    }

    /**
     * Turning it on zooms right away to a route already drawn; turning it off leaves the current
     * view as it is.
     */
    public void setAutoZoom(boolean autoZoom) {
        this.autoZoom = autoZoom;
        if (autoZoom && resultListener != null && overlay != null) {
            overlay.zoomToSpan();
        }
    }

    /**
     * 路径规划结果监听
     */
    class RouteResultListener extends RoutePlanListener {
        private BaiduMap map;
        private int iconRes;

        public RouteResultListener(BaiduMap map, int iconRes) {
            this.map = map;
            this.iconRes = iconRes;
        }


        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // Null or error results are dropped without notice, and any route already drawn stays
            // on the map.
            if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            if (map == null) {
                return;
            }
            // Only the first route line is used; an empty list also leaves the old overlay.
            if (drivingRouteResult.getRouteLines().size() > 0) {
                DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
                // The Range event is posted before drawing, so subscribers get distance and
                // duration even if drawing then fails.
                EventBus.getDefault().post(new Range(drivingRouteLine.getDistance(), drivingRouteLine.getDuration()));
                // Removing the old overlay first keeps only one route on the map.
                if (overlay != null) {
                    overlay.removeFromMap();
                }
                overlay = new RouteOverlay(map, iconRes);
                // Replaces any marker click listener the map had, sending marker clicks to this
                // overlay.
                map.setOnMarkerClickListener(overlay);
                overlay.setData(drivingRouteLine, iconRes);
                overlay.addToMap();
                if (autoZoom) {
                    overlay.zoomToSpan();
                }
            }
        }
    }
}
