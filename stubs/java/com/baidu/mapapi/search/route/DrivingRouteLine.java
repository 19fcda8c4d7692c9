// Stand-in for com.baidu.mapapi.search.route.DrivingRouteLine: steps from entrance to exit through
// way points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.Arrays;
import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    DrivingRouteLine(LatLng from, LatLng to) {
        // One step with only its two ends, unlike the SDK's road-following steps and points.
        steps.add(new DrivingStep(from, to));
    }

    public static class DrivingStep {
        private final RouteNode entrance;
        private final RouteNode exit;
        private final List<LatLng> wayPoints;

        DrivingStep(LatLng from, LatLng to) {
            entrance = new RouteNode(from);
            exit = new RouteNode(to);
            wayPoints = Arrays.asList(from, to);
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
