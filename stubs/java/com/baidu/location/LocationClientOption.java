// Stand-in for com.baidu.location.LocationClientOption: only the coordinate type is kept; each
// start gives one report.
package com.baidu.location;

public class LocationClientOption {
    String coorType;

    public enum LocationMode { Hight_Accuracy }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * These setters ignore their arguments, unlike the Baidu SDK, which keeps them for the
     * location client.
     */
    public void setLocationMode(LocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void setOpenAutoNotifyMode() {
    }

    public void setOpenAutoNotifyMode(int minTimeMillis, int minDistance, int sensitivity) {
    }
}
