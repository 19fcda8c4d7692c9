/*
 * Holds, in static fields, the result listener and dubbing activity shared between screens, plus
 * the intent key for the edited video. destroy clears both references.
 */
package hp.cn.video.config;

import hp.cn.video.listener.OnResultCallbackListener;
import hp.cn.video.ui.VideoDubActivity;

public class VideoEditedConfig {

    public static final String EXTRA_RESULT_VIDEO = "extra_result";
    public static OnResultCallbackListener listener;
    public static VideoDubActivity videoDubActivity;

    /**
     * 销毁
     */
    public static void destroy() {
        listener = null;
        videoDubActivity = null;
    }

}
