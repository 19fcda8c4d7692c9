// Stand-in for com.baidu.mapapi.search.route.RoutePlanSearch: a driving route is one straight step
// from the start to the end asked for, answered on the main thread.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult();
        if (option != null && option.from != null && option.to != null) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.routeLines.add(new DrivingRouteLine(option.from.location, option.to.location));
        }
        StubPlaces.answer(listener, l -> l.onGetDrivingRouteResult(result));
        return true;
    }
}
