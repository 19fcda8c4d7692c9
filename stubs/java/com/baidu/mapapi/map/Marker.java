// Stand-in for com.baidu.mapapi.map.Marker: the overlay a MarkerOptions adds.
package com.baidu.mapapi.map;

public class Marker extends Overlay {
}
