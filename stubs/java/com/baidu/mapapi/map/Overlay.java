// Stand-in for com.baidu.mapapi.map.Overlay: something added to a map.
package com.baidu.mapapi.map;

public class Overlay {
}
