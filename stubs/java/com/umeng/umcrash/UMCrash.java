// Stand-in for com.umeng.umcrash.UMCrash: crash logs that are recorded nowhere.
package com.umeng.umcrash;

public class UMCrash {
    public static void generateCustomLog(Throwable e, String type) {
    }
}
