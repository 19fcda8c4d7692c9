/*
 * Builds a signature from a parameter map using the native functions in HyHyDigestUtil. The map is
 * filtered, sorted by key and joined as key=value pairs separated by '&'. The native encode
 * function transforms that string. Its line breaks are stripped, '+' and '/' become '-' and '_',
 * and the native encrypt result is upper-cased.
 */
package com.almefen.zstj.jax.encrypt;

import android.text.TextUtils;

import com.almefen.zstj.encrypt.HyHyDigestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Desc：接口加密工具类
 */
public class ZDigestUtil {

    /**
     * The order matters: the native encode runs on the joined params first, then the native
     * encrypt, and only the final result is upper-cased.
     */
    public static String encrypt(Map<String, String> params) {
        String encStr = encode(params);
        return encrypt(encStr).toUpperCase();
    }

    public static String encrypt(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        String encStr = encode(params);
        return encrypt(encStr).toUpperCase();
    }

    /**
     * Example: {b=2, a=1, M=x, d=""} filters to {a=1, b=2} and joins to "a=1&b=2". Keys sort in
     * String natural order, so "Z" comes before "a".
     */
    private static String encode(Map<String, String> params) {
        //用treeMap排序  以key升序 拼接sign(a=xxx&b=xxxx&c=xxx&...)
        TreeMap<String, String> treeMap = filter(params);
        List<Map.Entry<String, String>> treeEntries = new ArrayList<>(treeMap.entrySet());
        StringBuilder encodeData = new StringBuilder();
        for (Map.Entry<String, String> item : treeEntries) {
            if (item.getKey() == null) continue;
            String key = item.getKey();
            String val = item.getValue();
            if (!TextUtils.isEmpty(val) && val != null) {
                encodeData.append(key).append("=").append(val).append("&");
            }
        }
        // Drops the trailing '&'. If no param survives, the empty string is encoded.
        String needEncodeStr = encodeData.length() == 0 ? "" : encodeData.substring(0, encodeData.length() - 1);
        return encode(needEncodeStr);
    }

    public static String encode(String needEncodeStr) {
        String retStr = HyHyDigestUtil.encode(needEncodeStr);
        return retStr.replace("\r", "").replace("\n", "");
    }

    /**
     * Drops keys equal to "c" or "m" in any letter case, and keys whose value is null or empty.
     */
    public static TreeMap<String, String> filter(Map<String, String> params) {
        TreeMap<String, String> data = new TreeMap<>();
        for (String key : params.keySet()) {
            if (TextUtils.equals("c", key.toLowerCase()) || TextUtils.equals("m", key.toLowerCase()))
                continue;
            if (params.get(key) == null || TextUtils.isEmpty(params.get(key))) continue;
            data.put(key, params.get(key));
        }
        return data;
    }

    public static String encrypt(String encodeStr) {
        // The native encrypt call only ever sees this rewritten string with no '\r' or '\n'.
        encodeStr = encodeStr.replace("+", "-").replace("/", "_");
        encodeStr = encodeStr.replace("\r", "").replace("\n", "");
        return HyHyDigestUtil.encrypt(encodeStr);
    }
}
