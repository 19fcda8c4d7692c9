// Stand-in for com.baidu.mapapi.search.core.RouteLine: a route as a list of steps.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T> {
    protected final List<T> steps = new ArrayList<>();

    public List<T> getAllStep() {
        return steps;
    }
}
