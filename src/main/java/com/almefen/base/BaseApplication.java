/*
 * Sets up process-wide services when the app starts and keeps them in static fields for the rest
 * of the code. onCreate stores the instance first, because getContext and every lazy getter read
 * it. It then sets up networking with the shared request parameters, then the database, then the
 * CC components. Third-party SDKs wait until initThirdSDK is called, and the message connection
 * waits until initWebSocket is called with a user. The MAC address and the proxy cache server are
 * created on first request and reused after that.
 */
package com.almefen.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.almefen.base.common.db.DBManager;
import com.almefen.base.third.UMHelper;
import com.almefen.base.third.mob.MobHelper;
import com.almefen.base.utils.MacUtil;
import com.almefen.base.utils.log.ZLog;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;
import com.dalmevik.fast.im.WsManager;
import com.dalmevik.fast.net.ZHttpHelper;
import com.dalmevik.fast.net.processor.RetrofitProcessor;
import com.danikula.videocache.HttpProxyCacheServer;

/**
 * 应用基类：网络、数据库、组件在启动时初始化；第三方SDK在用户同意隐私政策后由 initThirdSDK 初始化
 */
public class BaseApplication extends Application {

    /**
     * 组件(CC)，按类名注册；新模块的组件加在这里
     */
    private static final String[] COMPONENTS = {
            "com.almefen.tianjin.app.ComponentApp",
            "com.almefen.mod.user.ComponentUser",
            "com.almefen.mod.sns.ComponentSNS",
            "com.almefen.mod.msg.ComponentMsg",
    };

    /**
     * Null until onCreate runs, so getContext, getUmengChannelName and the lazy getters throw
     * NullPointerException if called before then.
     */
    private static BaseApplication instance;
    private static HttpProxyCacheServer proxy;
    private static String mac;
    /**
     * 第三方SDK是否已初始化
     */
    public static boolean isThirdSDKInit = false;
    /**
     * 长连接的用户和令牌
     */
    static String wsUid, wsToken;
    private static WsManager wsManager;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ZHttpHelper.init(this, new RetrofitProcessor(BaseConfig.commonParams(), false), "https://api.example/", false);
        DBManager.init(DBManager.getDbName());
        // Each name is loaded and instantiated by reflection, so a component needs a public
        // no-argument constructor. A class that can't be found or built is logged and skipped, and
        // startup goes on with the rest.
        for (String name : COMPONENTS) {
            try {
                CC.registerComponent((IComponent) Class.forName(name).newInstance());
            } catch (ReflectiveOperationException e) {
                ZLog.w("组件未注册：" + name);
            }
        }
    }

    /**
     * 同意隐私政策后调用
     */
    public void initThirdSDK() {
        UMHelper.INSTANCE.preInit(this, null, getUmengChannelName());
        UMHelper.INSTANCE.init(this);
        MobHelper.init(this);
        // Set last, so it stays false if any of the three SDK calls above throws.
        isThirdSDKInit = true;
    }

    /**
     * 登录后建立消息长连接
     */
    public static void initWebSocket(String uid, String token) {
        wsUid = uid;
        wsToken = token;
        // Any previous connection is stopped before the field is replaced, so at most one manager
        // stays connected; calling this again swaps the old connection for a new one.
        if (wsManager != null) {
            wsManager.stopConnect();
        }
        wsManager = new WsManager(getContext(), "wss://push.example/ws?uid=" + uid);
        wsManager.startConnect();
    }

    /**
     * 渠道名，取 AndroidManifest 中的 UMENG_CHANNEL，没有时为空串
     */
    public static String getUmengChannelName() {
        try {
            ApplicationInfo info = instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so it is checked
            // before the key lookup.
            String channel = info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getMac() {
        // A null result from MacUtil leaves mac null, so the lookup runs again on the next call.
        if (mac == null) {
            mac = MacUtil.getLocalMacAddress(getContext());
        }
        return mac;
    }

    /**
     * 设备号，无权限时为空串
     */
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Synchronized so concurrent callers share one HttpProxyCacheServer built from the application
     * context.
     */
    public static synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(getContext());
        }
        return proxy;
    }
}
