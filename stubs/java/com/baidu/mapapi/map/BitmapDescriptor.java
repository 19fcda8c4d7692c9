// Stand-in for com.baidu.mapapi.map.BitmapDescriptor: a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
