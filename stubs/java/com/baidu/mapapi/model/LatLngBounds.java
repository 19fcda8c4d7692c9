// Stand-in for com.baidu.mapapi.model.LatLngBounds; the plain map moves to no area, so it keeps no
// points.
package com.baidu.mapapi.model;

public class LatLngBounds {

    public static class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
