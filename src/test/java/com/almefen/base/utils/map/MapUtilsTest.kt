/*
 * Robolectric tests of the Baidu map helpers. One checks a reverse lookup delivered to the
 * callback on the main looper; the other checks the location client's service binding across two
 * starts.
 */
package com.almefen.base.utils.map

import android.os.Looper
import com.almefen.base.Idle
import com.almefen.base.common.bean.PoiAddressBean
import com.baidu.mapapi.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapUtilsTest {

    /** A reverse lookup lists the places nearby, also after an address search */
    @Test
    fun reverseLookupAfterAddressSearchListsPlaces() {
        // The places come from this system property; the finally block clears it so later tests
        // see none.
        System.setProperty("stub.map.places", "小白楼大厦|南京路1号|天津市|天津市|和平区|小白楼|39.118|117.201")
        try {
            var places: List<PoiAddressBean>? = null
            ZBDMapUtils().setOnLocationCallback(object : OnBDLocationCallback() {
                override fun onPoiSearchResult(success: Boolean, dataList: List<PoiAddressBean>?) { places = dataList }
            }).doGeocodeSearch("天津", "南京路").doReverseGeoCodeResult(LatLng(39.117, 117.2), 5000)
            // Idling the main looper delivers the callback before the assertion.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("小白楼大厦", places!![0].text)
        } finally {
            System.clearProperty("stub.map.places")
        }
    }

    /** Starting the location again releases the client of the earlier start */
    @Test
    fun locationStartedAgainReleasesTheEarlierClient() {
        val app = RuntimeEnvironment.getApplication()
        ZMapUtils.with(app).startLocation(null)
        // The first start binds one service connection.
        Idle.until { shadowOf(app).boundServiceConnections.size == 1 }
        ZMapUtils.with(app).startLocation(null)
        // Robolectric moves a connection from bound to unbound on unbind, so one unbound plus one
        // bound means the earlier client was released and a new one was bound.
        Idle.until { shadowOf(app).unboundServiceConnections.size == 1 && shadowOf(app).boundServiceConnections.size == 1 }
    }
}
