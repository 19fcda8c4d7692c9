/*
 * Receives ZBDMapUtils results. The empty default bodies let subclasses override only the
 * location, geocode or POI results they need; data arguments may be null on failure.
 */
package com.almefen.base.utils.map

import com.baidu.location.BDLocation
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.almefen.base.common.bean.PoiAddressBean

abstract class OnBDLocationCallback {
    open fun onGeocodeSearchResult(
        success: Boolean,
        reverseGeoCodeResult: ReverseGeoCodeResult?,
        geocodeResult: GeoCodeResult?
    ) {

    }

    open fun onLocationResult(success: Boolean, location: BDLocation?) {

    }

    open fun onPoiSearchResult(success: Boolean, dataList: List<PoiAddressBean>?) {

    }
}
