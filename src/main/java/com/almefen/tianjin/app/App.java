/*
 * Application start-up: after base setup, installs the crash handler, then clears the image picker
 * cache once it exceeds 100 MB (104,857,600 bytes).
 */
package com.almefen.tianjin.app;

import com.almefen.base.BaseApplication;
import com.dalmevik.fast.imageloader.picker.ZImagePicker;

public class App extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this);
        // 图片缓存超过100MB时清理
        if (ZImagePicker.getCacheSize(this) > (100 * 1024 * 1024)) {
            ZImagePicker.clearCache(this);
        }
    }
}
