/*
 * Returns a device identifier string: the colon-separated hardware address of the wlan0 interface
 * or, on older releases, the address the Wi-Fi service reports. When neither gives a usable value,
 * it makes up a timestamp-plus-random token. getLocalMacAddress picks the source by SDK level and
 * falls back to getMacWLAN and then makeMAC.
 */
package com.almefen.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class MacUtil {

    public static String getLocalMacAddress (Context context) {
        String macAddress = "";
        // Above API level M only the interface lookup is tried. An empty result, the all-zero
        // address or the 02:00:00:00:00:00 value each fall back to makeMAC.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            macAddress = getMacWLAN();
            if (macAddress.equals("") || "00:00:00:00:00:00".equals(macAddress) || "02:00:00:00:00:00".equals(macAddress)) {
                macAddress = makeMAC();
            }
        } else {
            // Up to M the Wi-Fi service is asked first. A missing manager or connection info goes
            // straight to makeMAC, while either rejected address tries wlan0 before generating
            // one.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                macAddress = wifiInfo.getMacAddress();
                if ("00:00:00:00:00:00".equals(macAddress) || "02:00:00:00:00:00".equals(macAddress)) {
                    macAddress = getMacWLAN();
                    if ("".equals(macAddress) || "00:00:00:00:00:00".equals(macAddress) || "02:00:00:00:00:00".equals(macAddress)) {
                        macAddress = makeMAC();
                    }
                }
            } else {
                macAddress = makeMAC();
            }
        }
        return macAddress;
    }

    /**
     * Builds "f", then the 14 digits of the current local time as yyyyMMddHHmmss, then an integer
     * from 1 to 10000. Math.random()*10000 truncates to 0..9999 before the +1. The result is not
     * in MAC format and differs between calls.
     */
    private static String makeMAC() {
        String DEVICE_ID = "f";
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String strTime = formatter.format(date);
        DEVICE_ID += strTime;
        DEVICE_ID += String.valueOf((int) (Math.random()*10000)+1);
        return DEVICE_ID;
    }

    /**
     * Scans the network interfaces for one named wlan0, ignoring case, and formats its address
     * bytes as two-digit uppercase hex joined by colons, e.g. bytes 0x0A, 0xFF give "0A:FF". No
     * such interface, a null address or any exception gives an empty string.
     */
    public static String getMacWLAN() {
        String macSerial = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder macText = new StringBuilder();
                    for (byte b : macBytes) {
                        macText.append(String.format("%02X:",b));
                    }
                    // Drops the trailing colon left by the loop; the length check keeps an empty
                    // byte array from failing here.
                    if (macText.length() > 0) {
                        macText.deleteCharAt(macText.length() - 1);
                    }
                    return macText.toString();
                }
            }
        } catch (Exception e) {
        }
        return macSerial;
    }

}
