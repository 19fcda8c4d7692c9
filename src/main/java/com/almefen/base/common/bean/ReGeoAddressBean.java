/*
 * Carries the parts of a reverse-geocoded address as separate strings, from country down to
 * building and point of interest, plus a ready-formatted full address. Every field is a String,
 * codes included, so values are kept exactly as given and nothing is parsed or checked here. It is
 * a plain bean: each getter returns what the matching setter stored, or null if it was never set.
 */
package com.almefen.base.common.bean;

import java.io.Serializable;

/**
 * 逆地理编码结果
 */
public class ReGeoAddressBean implements Serializable {

    /**
     * The codes are Strings rather than numbers, so their text is kept unchanged and never
     * converted here.
     */
    private String adcode;
    private String businessArea;
    private String building;
    private String city;
    private String cityCode;
    private String country;
    private String countryCode;
    private String district;
    /**
     * formatAddress is stored on its own; nothing here builds it from the other fields or keeps
     * them in step.
     */
    private String formatAddress;
    private String neighborhood;
    private String province;
    private String township;
    /**
     * Because every field is a String and the class is Serializable, the whole object can be
     * serialized without extra handling.
     */
    private String poiName;

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }
}
