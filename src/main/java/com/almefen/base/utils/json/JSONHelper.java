/*
 * Exposes static JSON calls that all forward to one strategy held by a lazily created singleton.
 * The strategy starts as FastJsonStrategy, and setJsonStrategy replaces it for every later call.
 */
package com.almefen.base.utils.json;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JSONHelper {

    /**
     * Setting this to null makes every later forwarding call throw NullPointerException.
     */
    private BaseJsonStrategy jsonStrategy = new FastJsonStrategy();

    private JSONHelper() {
    }

    private static synchronized JSONHelper getInstance() {
        return Holder.instance;
    }

    public static BaseJsonStrategy getJsonStrategy() {
        return getInstance().jsonStrategy;
    }

    public static void setJsonStrategy(BaseJsonStrategy strategy) {
        getInstance().jsonStrategy = strategy;
    }

    public static <T> T parseObject(String jsonStr, Class<T> clz) {
        return getInstance().jsonStrategy.parseObj(jsonStr, clz);
    }

    public static <T> T parseObject(String jsonStr, Type type) {
        return getInstance().jsonStrategy.parseObj(jsonStr, type);
    }

    public static <T> List<T> parseArray(String jsonStr, Class<T> clz) {
        return getInstance().jsonStrategy.parseArray(jsonStr, clz);
    }

    public static String toJSONString(Object obj) {
        return getInstance().jsonStrategy.toJSONString(obj);
    }

    public static Map<String, Object> parseObject(String jsonStr) {
        return getInstance().jsonStrategy.parseObj(jsonStr);
    }

    private static final class Holder {
        /**
         * Created when Holder is first loaded, which the class loader does once, on the first
         * getInstance call.
         */
        private static final JSONHelper instance = new JSONHelper();
    }
}
