/*
 * Wraps the Umeng SDK: preInit and init configure it, resume and pause report the page lifecycle
 * to MobclickAgent, and uploadCrash sends a custom log through UMCrash.
 */
package com.almefen.base.third

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash

/**
 * Description：友盟分析SDK
 */
object UMHelper {

    /**
     * 预初始化
     */
    fun preInit(context: Context, appKey: String? = null, channel: String? = null) {
        UMConfigure.preInit(context, appKey, channel)
    }

    /**
     * 初始化
     */
    @JvmOverloads
    fun init(context: Context, deviceType: Int = 0, pushSecret: String? = null) {
        // Turns off SDK logging before init runs.
        UMConfigure.setLogEnabled(false)//关闭日志
        UMConfigure.init(context, deviceType, pushSecret)
    }

    /**
     * onResume
     */
    fun resume(context: Context) {
        MobclickAgent.onResume(context)
    }

    /**
     * onPause
     */
    fun pause(context: Context) {
        MobclickAgent.onPause(context)
    }

    /**
     * TEST
     */
    fun test() {
        uploadCrash("这是个测试crash。", "TestCrash")
    }

    /**
     * UM—crash
     */
    fun uploadCrash(msg: String, customType: String) {
        // Wraps the message in a new Throwable so both overloads share one reporting path; test
        // calls this with a fixed message.
        uploadCrash(Throwable(msg), customType)
    }

    fun uploadCrash(e: Throwable, customType: String) {
        UMCrash.generateCustomLog(e, customType)
    }

}
