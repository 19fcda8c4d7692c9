// Stand-in for com.baidu.mapapi.search.geocode.GeoCoder: answers from StubPlaces on the main
// thread; not found when no place fits.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The first place whose address or name holds the option's address, in its city if given. */
    public boolean geocode(GeoCodeOption option) {
        GeoCodeResult result = new GeoCodeResult();
        for (PoiInfo place : StubPlaces.all()) {
            // Local substring match, first fit wins, unlike the SDK's geocoding service.
            if ((StubPlaces.contains(place.address, option.address) || StubPlaces.contains(place.name, option.address))
                    && (option.city == null || StubPlaces.contains(place.city, option.city))) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.location = place.location;
                break;
            }
        }
        StubPlaces.answer(listener, l -> l.onGetGeoCodeResult(result));
        // Always true here; the SDK returns whether the search was sent.
        return true;
    }

    /** The nearest place's address, and the page of places within the radius, nearest first. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<PoiInfo> near = option.location == null ? new ArrayList<>() : StubPlaces.near(option.location);
        if (!near.isEmpty()) {
            PoiInfo nearest = near.get(0);
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.address = nearest.address;
            result.businessCircle = nearest.businessCircle;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = nearest.province;
            result.addressDetail.city = nearest.city;
            result.addressDetail.district = nearest.area;
            // Radius and paging applied locally; pageNum 1, pageSize 10 over 15 nearby places
            // gives places 11 to 15.
            near.removeIf(place -> StubPlaces.distance(place.location, option.location) > option.radius);
            int from = Math.min(near.size(), option.pageNum * option.pageSize);
            result.poiList = new ArrayList<>(near.subList(from, Math.min(near.size(), from + option.pageSize)));
        }
        StubPlaces.answer(listener, l -> l.onGetReverseGeoCodeResult(result));
        return true;
    }
}
