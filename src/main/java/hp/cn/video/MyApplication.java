/*
 * Application class that stores itself in a static field when created, then initializes the
 * short-video SDK environment and the speech utility once for the process.
 */
package hp.cn.video;

import androidx.multidex.MultiDexApplication;

import com.iflytek.cloud.SpeechUtility;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;

public class MyApplication extends MultiDexApplication {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // PLShortVideoEnv应用程序初始化
        PLShortVideoEnv.init(getApplicationContext());

        // 语音转写讯飞Appid
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");

    }

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

}
