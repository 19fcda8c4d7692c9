// Stand-in for com.baidu.mapapi.search.route.DrivingRoutePlanOption; the policies change nothing.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public enum DrivingPolicy { ECAR_DIS_FIRST }

    public enum DrivingTrafficPolicy { ROUTE_PATH_AND_TRAFFIC }

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public DrivingRoutePlanOption policy(DrivingPolicy policy) {
        return this;
    }

    public DrivingRoutePlanOption trafficPolicy(DrivingTrafficPolicy policy) {
        return this;
    }
}
