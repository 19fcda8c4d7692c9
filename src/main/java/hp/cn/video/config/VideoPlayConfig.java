/*
 * Static playback state: the URL and position saved on pause, with the position starting at -1.
 * Also holds the result intent key and a shared proxy cache server that destroy drops.
 */
package hp.cn.video.config;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoPlayConfig {

    public static String mLastUrlWhenPaused = "";
    public static int mPositionWhenPaused = -1;
    public static final String EXTRA_RESULT_VIDEO = "extra_result";
    public static HttpProxyCacheServer httpProxyCacheServer;
    /**
     * 销毁
     */
    public static void destroy() {
        httpProxyCacheServer = null;
    }

}
