/*
 * Draws a driving route on a BaiduMap. setData stores the route; addToMap adds a polyline through
 * every step's way points plus optional start and end markers; zoomToSpan fits the map to those
 * points. Every overlay added is kept in a list, which onMarkerClick uses to claim clicks on its
 * own markers.
 */
package com.almefen.base.utils.map

import android.graphics.Color
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.route.DrivingRouteLine

/**
 * 在地图上画驾车路线：路线折线和起点、终点标记
 */
open class DrivingRouteOverlay(private val baiduMap: BaiduMap) : BaiduMap.OnMarkerClickListener {

    private var routeLine: DrivingRouteLine? = null
    private val overlays = mutableListOf<Overlay>()

    fun setData(line: DrivingRouteLine?) {
        routeLine = line
    }

    /**
     * 起点图标，为 null 时不画起点
     */
    open fun getStartMarker(): BitmapDescriptor? = null

    /**
     * Subclasses override this to supply an end icon; the default null means no end marker is
     * drawn.
     */
    open fun getTerminalMarker(): BitmapDescriptor? = null

    /**
     * Flattens the way points of all steps, in order, into one list that is empty when no route is
     * set.
     */
    private fun points(): List<LatLng> = routeLine?.allStep?.flatMap { it.wayPoints } ?: emptyList()

    fun addToMap() {
        val steps = routeLine?.allStep ?: return
        if (steps.isEmpty()) return
        overlays += baiduMap.addOverlay(PolylineOptions().points(points()).width(10).color(Color.parseColor("#3A8EFF")))
        getStartMarker()?.let { overlays += baiduMap.addOverlay(MarkerOptions().position(steps.first().entrance.location).icon(it)) }
        getTerminalMarker()?.let { overlays += baiduMap.addOverlay(MarkerOptions().position(steps.last().exit.location).icon(it)) }
    }

    /**
     * 缩放地图使整条路线可见
     */
    fun zoomToSpan() {
        val points = points()
        if (points.isEmpty()) return
        val builder = LatLngBounds.Builder()
        points.forEach { builder.include(it) }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()))
    }

    /**
     * Returning true consumes clicks on this overlay's own markers; clicks on other markers fall
     * through.
     */
    override fun onMarkerClick(marker: Marker): Boolean = overlays.contains(marker)
}
