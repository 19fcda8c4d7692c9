/*
 * Holds one picked location: coordinates as strings, a place text, a detail address and its
 * province, city, district and business area. Setters return this for chaining, and getAddress
 * joins district, business area and place text into one display line.
 */
package com.almefen.base.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class PoiAddressBean implements Serializable {

    private String longitude;
    private String latitude;
    private String text;
    private String detailAddress;
    private String province;
    private String city;
    private String district;
    private String businessArea;

    public PoiAddressBean() {

    }

    /**
     * Arguments run longitude before latitude; swapping them silently stores the coordinates in
     * the wrong fields, since both are strings.
     */
    public PoiAddressBean(String longitude, String latitude, String text, String detailAddress, String province, String city, String district, String businessArea) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.text = text;
        this.detailAddress = detailAddress;
        this.province = province;
        this.city = city;
        this.district = district;
        this.businessArea = businessArea;
    }

    public String getLongitude() {
        return longitude;
    }

    public PoiAddressBean setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getLatitude() {
        return latitude;
    }

    public PoiAddressBean setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public String getText() {
        return text;
    }

    public PoiAddressBean setText(String text) {
        this.text = text;
        return this;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public PoiAddressBean setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
        return this;
    }

    public String getProvince() {
        return province;
    }

    public PoiAddressBean setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getCity() {
        return city;
    }

    public PoiAddressBean setCity(String city) {
        this.city = city;
        return this;
    }

    public String getDistrict() {
        return district;
    }

    public PoiAddressBean setDistrict(String district) {
        this.district = district;
        return this;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public PoiAddressBean setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
        return this;
    }

    /**
     * 获取详细地址表示数 XX区·XXX·XXX
     *
     * @return 地址信息
     */
    public String getAddress() {
        // A null district counts as an empty one.
        StringBuilder address = new StringBuilder(TextUtils.isEmpty(getDistrict()) ? "" : getDistrict());
        // The business area is appended only when non-empty, and a dot separator goes in only if
        // something is already in the builder, so an empty district never leaves a leading dot.
        if (!TextUtils.isEmpty(getBusinessArea())) {
            if (!TextUtils.isEmpty(address)) {
                address.append("·");
            }
            address.append(getBusinessArea());
        }
        // The place text is skipped when it equals the business area, avoiding a repeat. For
        // district A区, business area B and text C the result is A区·B·C; with text B it is A区·B;
        // with everything empty it is an empty string.
        if (!TextUtils.isEmpty(getText()) && !TextUtils.equals(getBusinessArea(), getText())) {
            if (!TextUtils.isEmpty(address)) {
                address.append("·");
            }
            address.append(getText());
        }
        return address.toString();
    }
}
