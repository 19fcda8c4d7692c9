/*
 * Colors the status bar; without the draws-system-bar-backgrounds flag, setStatusBarColor has no
 * visible effect.
 */
package hp.cn.video.utils;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * 设置状态栏颜色（5.0 及以上）
     */
    public static void openAndroidLStyle(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
