// Stand-in for com.baidu.location.LocationClient: a device at -Dstub.location.lat and
// -Dstub.location.lng (locType 61, a fix), with the nearest StubPlaces address; unset: locType 0.
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final int FIX = 61;
    private static final int NO_FIX = 0;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        StubPlaces.answer(this, LocationClient::report);
    }

    public void stop() {
        started = false;
    }

    private void report() {
        if (started) {
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        // Only coorType is taken from the option; the library also applies its other settings,
        // such as the scan interval.
        location.coorType = option.coorType;
        String lat = System.getProperty("stub.location.lat");
        String lng = System.getProperty("stub.location.lng");
        if (lat == null || lng == null) {
            location.locType = NO_FIX;
            return location;
        }
        location.locType = FIX;
        location.latitude = Double.parseDouble(lat);
        location.longitude = Double.parseDouble(lng);
        List<PoiInfo> near = StubPlaces.near(new LatLng(location.latitude, location.longitude));
        if (!near.isEmpty()) {
            PoiInfo place = near.get(0);
            location.province = place.province;
            location.city = place.city;
            location.district = place.area;
            location.addrStr = place.address;
        }
        return location;
    }
}
