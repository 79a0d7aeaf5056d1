// Stand-in for the Baidu Map search SDK (not served on Maven Central): the request of a driving route search.
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRoutePlanOption {
    PlanNode from;
    PlanNode to;
    List<PlanNode> passBy;
    DrivingPolicy policy = DrivingPolicy.ECAR_DIS_FIRST;
    DrivingTrafficPolicy trafficPolicy = DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC;

    public DrivingRoutePlanOption() {
    }

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
        this.passBy = passBy;
        return this;
    }

    /**
     * The stub's planner never reads the policy or the traffic policy, while the Baidu SDK sends
     * them with the search to shape the route it returns.
     */
    public DrivingRoutePlanOption policy(DrivingPolicy policy) {
        this.policy = policy;
        return this;
    }

    public DrivingRoutePlanOption trafficPolicy(DrivingTrafficPolicy trafficPolicy) {
        this.trafficPolicy = trafficPolicy;
        return this;
    }

    /**
     * Only distance-first exists here; the Baidu SDK's DrivingPolicy also offers others, such as
     * time-first and avoid-jam.
     */
    public enum DrivingPolicy {
        ECAR_DIS_FIRST
    }

    public enum DrivingTrafficPolicy {
        ROUTE_PATH_AND_TRAFFIC
    }
}
