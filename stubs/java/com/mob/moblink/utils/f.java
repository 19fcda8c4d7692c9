// Stand-in for com.mob.moblink.utils.f: a link's query parameters.
package com.mob.moblink.utils;

import android.net.Uri;

import java.util.HashMap;

public class f {
    private final HashMap<String, Object> params = new HashMap<>();

    public static f a(Uri uri) {
        f link = new f();
        for (String name : uri.getQueryParameterNames()) {
            link.params.put(name, uri.getQueryParameter(name));
        }
        return link;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
