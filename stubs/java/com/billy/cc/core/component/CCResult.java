// Stand-in for com.billy.cc.core.component.CCResult: success with data items, or an error message.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

public class CCResult {
    private final String errorMessage;
    private final Map<String, Object> data = new HashMap<>();

    private CCResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(null);
    }

    public static CCResult success(String key, Object value) {
        CCResult result = success();
        result.data.put(key, value);
        return result;
    }

    public static CCResult errorUnsupportedActionName() {
        return error("unsupported action name");
    }

    /**
     * Errors here carry only a message; the library's also carry a numeric error code.
     */
    static CCResult error(String message) {
        return new CCResult(message);
    }

    public boolean isSuccess() {
        return errorMessage == null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }
}
