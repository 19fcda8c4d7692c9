/*
 * Produces a device identifier string for callers of getLocalMacAddress. Above API 23 it reads the
 * wlan0 hardware address through getMacWLAN. On older levels it first asks WifiManager for the
 * connection info, and uses getMacWLAN only when that returns one of two fixed rejected addresses.
 * When no source gives a usable value, makeMAC builds a timestamp-plus-random string, so the
 * result is not always colon-separated.
 */
package hp.cn.video.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MacUtil {

    /**
     * @return 返回MAC地址
     */
    public static String getLocalMacAddress(Context context) {
        String macAddress;
        if (Build.VERSION.SDK_INT > 23) {
            macAddress = getMacWLAN();
            if (macAddress.equals("") || "00:00:00:00:00:00".equals(macAddress) || "02:00:00:00:00:00".equals(macAddress)) {
                macAddress = makeMAC();
            }
        } else {
            // The service is looked up from the application context rather than from the passed
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (null == wifiManager ? null : wifiManager.getConnectionInfo());
            if (null != info) {
                macAddress = info.getMacAddress();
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
     * 随机生成mac地址
     */
    private static String makeMAC() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String baseMac = "f";
        baseMac += format.format(date);
        int i = (int) (Math.random() * (10000)) + 1;
        baseMac += String.valueOf(i);

        return baseMac;
    }

    /**
     * 获取以wlan开头的mac地址
     */
    public static String getMacWLAN() {
        String tag = "wlan0";
        try {
            /**
             * Extract element from this set
             * Iterate over this set
             */
            List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaceList) {
                if (!intf.getName().equalsIgnoreCase(tag)) {
                    continue;
                }
                /**
                 * Get hardware address
                 * Get the network address of the device
                 */
                byte[] macBytes = intf.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte mac : macBytes) {
                    // %02X prints a byte as unsigned, so bytes {0x3C, -1} build "3C:FF:" before
                    // the trailing colon is trimmed.
                    buf.append(String.format("%02X:", mac));
                }
                /**
                 * to remove last ":"
                 */
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        /**
         * for now returns empty
         */
        return "";
    }
}
