// Stand-in for com.baidu.location.BDLocation: a position and the address of the nearest known
// place; the stand-in knows no codes, street, town, building or country.
package com.baidu.location;

public class BDLocation {
    int locType;
    double latitude;
    double longitude;
    String coorType;
    String province;
    String city;
    String district;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Always 0 here, whereas the library gives the fix's accuracy radius.
     */
    public float getRadius() {
        return 0;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getAdCode() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getCountryCode() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getTown() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }
}
