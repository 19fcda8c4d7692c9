// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult: the address at a point and the
// places around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    String address;
    String businessCircle;
    AddressComponent addressDetail;
    List<PoiInfo> poiList;

    public String getAddress() {
        return address;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    /**
     * Only three fields; the SDK's also has street, street number and country.
     */
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }
}
