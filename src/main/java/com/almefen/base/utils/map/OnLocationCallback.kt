/*
 * Receives results from ZMapUtils: location fixes, geocoding in either direction and POI lists.
 * Every method has an empty default body, so a subclass overrides only the results it needs.
 */
package com.almefen.base.utils.map

import com.amap.api.location.AMapLocation
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.RegeocodeResult
import com.almefen.base.common.bean.PoiAddressBean

abstract class OnLocationCallback {
    open fun onLocationResult(success: Boolean, aMapLocation: AMapLocation?) {}
    open fun onGeocodeSearchResult(
            success: Boolean,
            regeocodeResult: RegeocodeResult?,
            geocodeResult: GeocodeResult?,
            code: Int) {
    }

    open fun onPoiSearchResult(success: Boolean, dataList: List<out PoiAddressBean>?) {}
}
