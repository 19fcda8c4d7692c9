// Stand-in for com.baidu.mapapi.map.MapStatusUpdate: a change of the visible area.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
