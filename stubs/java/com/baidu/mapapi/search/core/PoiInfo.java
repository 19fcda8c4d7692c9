// Stand-in for com.baidu.mapapi.search.core.PoiInfo: a place; area is its district.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public String businessCircle;
    public LatLng location;
}
