/*
 * Builds the parameters sent with every request: the client marker plus the version name and code,
 * with the code turned into a string, so 12 becomes "12".
 */
package com.almefen.base;

import com.almefen.base.kotlin.extensions.Global;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求公共参数
 */
public class BaseConfig {

    /**
     * 每次返回新的 Map，调用方可以往里加参数
     */
    public static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("version", Global.INSTANCE.getAppVersionName());
        params.put("versionCode", String.valueOf(Global.INSTANCE.getAppVersion()));
        return params;
    }
}
