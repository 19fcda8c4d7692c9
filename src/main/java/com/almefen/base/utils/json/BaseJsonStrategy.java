/*
 * Declares the JSON operations that JSONHelper forwards to, so the parsing library can be swapped
 * behind one interface.
 */
package com.almefen.base.utils.json;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public interface BaseJsonStrategy {
    <T> T parseObj(String jsonStr, Class<T> clz);

    <T> T parseObj(String jsonStr, Type type);

    <T> List<T> parseArray(String jsonStr, Class<T> clz);

    String toJSONString(Object obj);

    Map<String,Object> parseObj(String jsonStr);
}
