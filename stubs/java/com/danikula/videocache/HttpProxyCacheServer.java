// Stand-in for AndroidVideoCache (not served): no local cache, the player reads the URL itself.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    /**
     * Starts nothing; the library opens a local proxy server here.
     */
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
