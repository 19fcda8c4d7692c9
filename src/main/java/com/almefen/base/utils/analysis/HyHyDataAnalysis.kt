/*
 * Sends one analytics event per call. analysis builds a form parameter from an AnalysisConfig plus
 * the current user, device and cached location data, then posts it asynchronously through
 * ZHttpHelper. makeAnalysisValue puts everything into a flat string map, serialises it to JSON and
 * passes that through ZDigestUtil.encode. It then wraps the result with an empty header map in a
 * one-element JSON array.
 */
package com.almefen.base.utils.analysis

import com.google.gson.GsonBuilder
import com.almefen.base.BaseApplication
import com.almefen.base.common.db.CacheManager
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.utils.log.ZLog
import com.almefen.zstj.jax.encrypt.ZDigestUtil
import com.dalmevik.fast.net.ResultBack
import com.dalmevik.fast.net.ZHttpHelper

class HyHyDataAnalysis private constructor() {
    companion object {
        /**
         * Holder.holder is created once, when Holder is first loaded, so every caller shares one
         * object.
         */
        val instance = Holder.holder
    }

    object Holder {
        val holder = HyHyDataAnalysis()
    }

    private val mUrl: String = "https://analytics.app.example/v2.0"

    fun analysis(config: AnalysisConfig) {
        ZHttpHelper.with()
            .form(mUrl)
            .addParam("content", makeAnalysisValue(config))
            .setParseType(String::class.java)
            .callback(object : ResultBack<String>() {
                override fun onSuccess(t: String?) {
                    ZLog.i("Analysis", "Success::Application started.\n" + t)
                }

                // Failures are dropped without logging or retry.
                override fun onFailure(code: Int, errorMsg: String?) {

                }
            })
            .start()
    }


    private fun makeAnalysisValue(config: AnalysisConfig): String {
        val dataMap: HashMap<String, String> = HashMap()
        val user = this.user()
        // Without a logged-in user, uid becomes the string "null", because toString is called on
        // the nullable value.
        val userId = (user?.uid).toString()
        val userName = this.user()?.userName
        val salf = this.user()?.salf
        val gson = GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create()

        dataMap["id"] = config.id ?: ""
        dataMap["type"] = config.type ?: ""
        dataMap["title"] = config.title ?: ""
        dataMap["channelId"] = config.channelId ?: ""
        dataMap["pubDate"] = config.timestamp ?: ""
        dataMap["location"] = config.location ?: ""
        //当前用户uid
        dataMap["uid"] = userId
        dataMap["username"] = userName ?: ""
        //当前用户mac地址
        dataMap["mac"] = BaseApplication.getMac() ?: ""
        dataMap["imei"] = BaseApplication.getImei() ?: ""
        // If no location is cached, get is skipped and lat and lon both become the string "null".
        // The cached list is read as latitude at index 0 and longitude at index 1.
        dataMap["lat"] = CacheManager.getUserLocation()?.get(0).toString()
        dataMap["lon"] = CacheManager.getUserLocation()?.get(1).toString()
        dataMap["district"] = CacheManager.getUserGeo()?.district ?: ""
        dataMap["poiname"] = CacheManager.getUserGeo()?.poiName ?: ""
        dataMap["businessArea"] = CacheManager.getUserGeo()?.businessArea ?: ""
        dataMap["township"] = CacheManager.getUserGeo()?.township ?: ""
        dataMap["version"] = "2.3.0"
        dataMap["client"] = "android"
        dataMap["salf"] = salf ?: ""
        dataMap["packageName"] = "com.almefen.tianjin.app"

        // gson is built with pretty printing and no HTML escaping, and that exact JSON text is
        // what gets encoded.
        val md5Body = ZDigestUtil.encode(gson.toJson(dataMap))
        val header = HashMap<String, String>()
        header["title"] = ""

        val params = HashMap<String, Any>()
        params["headers"] = header
        params["body"] = md5Body

        // Result shape: [{"headers":{"title":""},"body":"..."}], pretty-printed, with the encoded
        // text as body.
        return "[${gson.toJson(params)}]"
    }


}
