/*
 * Implements the JSON operations with fastjson, catching and printing any exception instead of
 * throwing it. A failed object parse returns null. List and map parses fall back to a new empty
 * collection, and serialization falls back to an empty string, so callers must check results
 * differently for each method.
 */
package com.almefen.base.utils.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastJsonStrategy implements BaseJsonStrategy {

    @Override
    public <T> T parseObj(String jsonStr, Class<T> clz) {
        T t = null;
        try {
            t = JSON.parseObject(jsonStr, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    public <T> T parseObj(String jsonStr, Type type) {
        T t = null;
        try {
            t = JSON.parseObject(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    public <T> List<T> parseArray(String jsonStr, Class<T> clz) {
        List<T> list = null;
        try {
            list = JSON.parseArray(jsonStr, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list replaces null whether the parse threw or returned null itself.
        return list == null ? new ArrayList<T>() : list;
    }

    @Override
    public String toJSONString(Object obj) {
        // A String passes through unchanged, so it is never quoted or escaped.
        if (obj instanceof String)
            return (String) obj;

        String jsonStr = null;
        try {
            jsonStr = JSON.toJSONString(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(jsonStr) ? "" : jsonStr;
    }

    @Override
    public Map<String, Object> parseObj(String jsonStr) {
        Map<String, Object> map = null;
        try {
            map = JSON.parseObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // JSON.parseObject(String) yields a JSONObject, which is a Map of String to Object. Null
        // becomes a new HashMap.
        return map == null ? new HashMap<String, Object>() : map;
    }
}
