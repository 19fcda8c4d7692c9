/*
 * Maps the SIM operator code string from TelephonyManager to a small integer through a fixed table
 * of code strings.
 */
package com.almefen.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.almefen.base.BaseApplication;

/**
 * 运营商判断
 */
public class OperatorUtils {

    /**
     * @return 1 中国移动，2 中国联通，3 中国电信，0 未知
     */
    public static int getCellularOperatorType() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager or a null operator gives 0, the same as any code not listed
        // in the switch.
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) return 0;
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                // For example, "46002" falls through the shared cases to 1, and "46009" returns 2.
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
