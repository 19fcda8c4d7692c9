/*
 * Sends form requests to the Pgyer API v2 and turns their replies into typed BaseResponse objects.
 * Each public query builds its own parameters and target type. request then adds the API and app
 * keys, binds the call to an optional lifecycle, and always parses the reply as
 * BaseResponse<String>. On code 0 the data string is parsed again into the caller's type through
 * parse; any other code goes to the caller's onFailure.
 */
package com.almefen.base.third.pgy

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.TypeReference
import com.almefen.base.BaseResponse
import com.almefen.base.utils.json.JSONHelper
import com.dalmevik.fast.net.ResultBack
import com.dalmevik.fast.net.ZHttpHelper
import com.trello.rxlifecycle2.LifecycleProvider
import java.lang.reflect.Type

/**
 * Description：蒲公英网络请求
 */
object PgyUtil {
    private val mUrl = "https://www.pgyer.com/apiv2"
    private val apiKey = "YOUR_PGYER_API_KEY"
    private val appKey = "YOUR_PGYER_APP_KEY"

    private fun <T> request(context: Context?, path: String,
                            params: MutableMap<String, String>,
                            type: Type,
                            resultBack: ResultBack<BaseResponse<T>>,
                            lifecycleProvider: LifecycleProvider<*>? = null) {
        // Puts the keys into the caller's map, so that map is changed; each public method passes a
        // fresh one.
        params.putAll(mutableMapOf(
                "_api_key" to apiKey,
                "appKey" to appKey
        ))
        (if (context == null) ZHttpHelper.with() else ZHttpHelper.with(context)).form(mUrl + path)
                .addParams(params)
                .bindToLifecycle(lifecycleProvider?.bindToLifecycle<Any>())
                .setParseType(object : TypeReference<BaseResponse<String>>() {}.type)
                .callbackOnMain(object : ResultBack<BaseResponse<String>>() {
                    override fun onSuccess(t: BaseResponse<String>) {
                        // Code 0 means success. The string data is parsed into the requested type,
                        // and null or empty data gives a null payload.
                        if (t.code == 0) {
                            val response = BaseResponse<T>(t.code, t.message, parse(t.data, type))
                            resultBack.onSuccess(response)
                        } else {
                            // Non-zero codes go through this callback's onFailure, so API errors
                            // and transport errors reach the caller the same way.
                            onFailure(t.code, t.message)
                        }
                    }

                    override fun onFailure(code: Int, errorMsg: String?) {
                        resultBack.onFailure(code, errorMsg)
                    }
                }).start()
    }

    /**
     * 解析字符串，封装成对象
     *
     * @param result
     * @param type   Class类型:如果结果为复杂对象可以使用new TypeReference<T>(){}.getType()
     * @param <T>    Class类型
     * @return the object
     */
    internal fun <T> parse(result: String?, type: Type): T? {
        return if (result.isNullOrEmpty()) {
            null
        } else {
            JSONHelper.parseObject(result, type)
        }
    }

    /**
     * 查询更新
     */
    fun checkUpgrade(activity: Activity?,
                     resultBack: ResultBack<BaseResponse<PgyUpgradeBean>>,
                     lifecycleProvider: LifecycleProvider<*>? = null,
                     buildVersion: String = "2.3.0", buildBuildVersion: Int = 0) {
        // Sends buildVersion and buildBuildVersion as strings; their defaults are 2.3.0 and 0.
        request(activity, "/app/check",
                mutableMapOf("buildVersion" to buildVersion, "buildBuildVersion" to buildBuildVersion.toString()),
                PgyUpgradeBean::class.java, resultBack, lifecycleProvider)
    }

    fun queryAll(context: Context?,
                 resultBack: ResultBack<BaseResponse<String>>,
                 lifecycleProvider: LifecycleProvider<*>? = null, buildKey: String? = null, page: Int = 0) {
        // A null buildKey is sent as an empty string and page as decimal text.
        request(context, "/app/builds",
                mutableMapOf("buildKey" to (buildKey ?: ""), "page" to page.toString()),
                String::class.java, resultBack, lifecycleProvider)
    }

    fun query(context: Context?,
              resultBack: ResultBack<BaseResponse<PgyAppListBean>>,
              lifecycleProvider: LifecycleProvider<*>? = null, buildKey: String? = null) {
        request(context, "/app/view",
                mutableMapOf("buildKey" to (buildKey ?: "")),
                PgyAppListBean::class.java, resultBack, lifecycleProvider)
    }

}
