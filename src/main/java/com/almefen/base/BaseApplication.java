package com.almefen.base;

import android.app.Application;
import android.content.Context;

import com.almefen.base.common.db.DBManager;

/**
 * 应用基类：保存实例，初始化数据库
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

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
        DBManager.init(DBManager.getDbName());
    }
}
