/*
 * Sends forum post requests. Each call builds a parameter map from builder(), adds only the ids
 * and strings that are set, and either passes it to request with a parse type or sends it itself
 * through ZHttpHelper. Most calls pick a server action with "c" set to "Forum" and an "m" method
 * name. getIndexList and getBusinessAreaList instead add the common params, sign them with digest
 * and post to the speed host. syncShare goes to a third host and only logs the outcome. Callers
 * share one instance through the Holder object.
 */
package com.almefen.base.common.livedata

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.TypeReference
import com.almefen.base.BaseConfig
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.ListBean
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.bean.ReplyBean
import com.almefen.base.common.bean.UserBean
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.utils.log.ZLog
import com.dalmevik.fast.net.ResultBack
import com.dalmevik.fast.net.ZHttpHelper
import com.trello.rxlifecycle2.LifecycleProvider

/**
 * The constructor is public, so calling PostLiveData() directly makes a separate object that is
 * not the shared instance.
 */
class PostLiveData : BaseLiveData<List<PostBean>>() {

    companion object {

        /**
         * Holder is initialized on its first access, which happens when the companion sets
         * instance, so the shared object is created once.
         */
        private object Holder {
            val holder = PostLiveData()
        }

        /**
         * Java callers see this getter as instance(), while getInstance() below gives them the
         * usual name as well.
         */
        @get:JvmName("instance")
        val instance: PostLiveData = Holder.holder

        fun getInstance() = instance
    }

    /**
     * Ids are sent only when positive, so passing zero leaves uid or tid out of the request. The
     * method string becomes the "m" value, which selects the Forum method.
     */
    fun getPostList(context: Context, uid: Int, tid: Int, method: String,
                    lifecycleProvider: LifecycleProvider<*>?,
                    resultBack: ResultBack<BaseResponse<List<PostBean>>>) {
        val map = builder()
        if (uid > 0) {
            map.add("uid", uid.toString())
        }
        if (tid > 0) {
            map.add("tid", tid.toString())
        }
        // With uid 0, tid 12 and method "wxData", the request carries tid=12, c=Forum and
        // m=wxData, with no uid.
        map.add("c", "Forum")
                .add("m", method)
        // The anonymous TypeReference subclass keeps the full generic type, element type included,
        // at runtime so the response can be parsed into PostBean objects. A plain class literal
        // would lose that.
        val type = object : TypeReference<BaseResponse<List<PostBean>>>() {}.type
        request(context, map.params, lifecycleProvider, type, resultBack, false)
    }

    /**
     * Java callers get overloads that omit the trailing defaults. A call with no resultBack still
     * sends the request.
     */
    @JvmOverloads
    fun getIndexList(context: Context, uid: Int, tid: Int, business: String? = null,
                     lifecycleProvider: LifecycleProvider<*>? = null,
                     resultBack: ResultBack<BaseResponse<ListBean>>? = null) {
        // This starts from the common params and goes to a separate speed host, so it signs them
        // with digest here instead of going through request, which only posts to BASE_URL.
        val map = builder().addAll(BaseConfig.commonParams())
        if (uid > 0) {
            map.add("uid", uid.toString())
        }
        if (tid > 0) {
            map.add("tid", tid.toString())
        }
        // Null or empty business values are left out. After this check the smart cast lets
        // business be passed as a non-null String.
        if (!business.isNullOrEmpty()) {
            map.add("business", business)
        }
        val indexURL = "https://api.sample-forum.example/speed/index"
        val type = object : TypeReference<BaseResponse<ListBean>>() {}.type
        // The response is parsed as BaseResponse<ListBean>, and logging is turned off for this
        // call.
        val builder = ZHttpHelper.with(context)
                .form(indexURL)
                .addParams(digest(map.params))
                .setLog(false)
                .setParseType(type)
        // The request is bound only when a provider is given. Without one, it is not tied to any
        // lifecycle.
        lifecycleProvider?.run {
            builder.bindToLifecycle(bindToLifecycle<Any>())
        }
        // resultBack is passed on as given, even when the defaults leave it null. The callback
        // runs on the main thread.
        builder.callbackOnMain(resultBack).start()
    }

    fun getHomeList(context: Context, uid: Int, tid: Int, lifecycleProvider: LifecycleProvider<*>?,
                    resultBack: ResultBack<BaseResponse<List<PostBean>>>) {
        // This is a getPostList call with method "getHomeList".
        getPostList(context, uid, tid, "getHomeList", lifecycleProvider, resultBack)
    }

    fun getWxCallbackList(context: Context, uid: Int, tid: Int, lifecycleProvider: LifecycleProvider<*>?,
                          resultBack: ResultBack<BaseResponse<List<PostBean>>>) {
        // This is a getPostList call with method "wxData".
        getPostList(context, uid, tid, "wxData", lifecycleProvider, resultBack)
    }

    fun getMyInfoList(context: Context, uid: Int, tid: Int, lifecycleProvider: LifecycleProvider<*>?,
                      resultBack: ResultBack<BaseResponse<List<PostBean>>>?) {
        // This builds the same ids as getPostList with a fixed "getThingsList" method. It calls
        // request without the trailing false argument and accepts a nullable resultBack.
        val map = builder()
        if (uid > 0) {
            map.add("uid", uid.toString())
        }
        if (tid > 0) {
            map.add("tid", tid.toString())
        }
        map.add("c", "Forum")
                .add("m", "getThingsList")
        val type = object : TypeReference<BaseResponse<List<PostBean>>>() {}.type
        request(context, map.params, lifecycleProvider, type, resultBack)
    }

    fun getReplies(context: Context, tid: Int, pid: Int, lifecycleProvider: LifecycleProvider<*>?,
                   resultBack: ResultBack<BaseResponse<ReplyBean>>) {
        val map = builder()
        // For example, tid 5 and pid 0 send only tid=5, which the "getThreadPost" method receives
        // along with c=Forum.
        if (pid > 0) {
            map.add("pid", pid.toString())
        }
        if (tid > 0) {
            map.add("tid", tid.toString())
        }
        map.add("c", "Forum")
                .add("m", "getThreadPost")
        val type = object : TypeReference<BaseResponse<ReplyBean>>() {}.type
        request(context, map.params, lifecycleProvider, type, resultBack)
    }

    fun getBusinessAreaList(context: Context, uid: Int, tid: Int, business: String?, lifecycleProvider: LifecycleProvider<*>?,
                            resultBack: ResultBack<BaseResponse<ListBean>>) {
        // This mirrors getIndexList but posts to getThreadBusiness. Here the tid argument is sent
        // under the key "pagedata" rather than "tid".
        val map = builder().addAll(BaseConfig.commonParams())
        if (uid > 0) {
            map.add("uid", uid.toString())
        }
        if (tid > 0) {
            map.add("pagedata", tid.toString())
        }
        if (!business.isNullOrEmpty()) {
            map.add("business", business)
        }
        val areaURL = "https://api.sample-forum.example/speed/getThreadBusiness"
        val type = object : TypeReference<BaseResponse<ListBean>>() {}.type
        val builder = ZHttpHelper.with(context)
                .form(areaURL)
                .addParams(digest(map.params))
                .setLog(false)
                .setParseType(type)
        lifecycleProvider?.run {
            builder.bindToLifecycle(bindToLifecycle<Any>())
        }
        builder.callbackOnMain(resultBack).start()
    }

    fun reply(toUid: Int, isInner: Boolean, context: Context, pid: Int, uid: Int, username: String?, salf: String?,
              message: String, lifecycleProvider: LifecycleProvider<*>?,
              resultBack: ResultBack<BaseResponse<PostBean>>) {
        val map = builder()
        if (toUid > 0) {
            map.add("toUid", toUid.toString())
        }
        if (pid > 0) {
            map.add("pid", pid.toString())
        }
        if (uid > 0) {
            map.add("uid", uid.toString())
        }
        // TextUtils.isEmpty is true for null, so the !! below runs only on a non-null value.
        if (!TextUtils.isEmpty(username)) {
            map.add("userName", username!!)
        }
        if (!TextUtils.isEmpty(salf)) {
            map.add("salf", salf!!)
        }
        // A blank message is left out of the request, but the insert call is still sent.
        if (!TextUtils.isEmpty(message)) {
            map.add("message", message)
        }
        map.add("c", "Forum")
        // isInner chooses the server action: true sends "insertComment" and false sends
        // "insertPost".
        map.add("m", if (isInner) "insertComment" else "insertPost")
        val type = object : TypeReference<BaseResponse<PostBean>>() {}.type
        request(context, map.params, lifecycleProvider, type, resultBack)
    }

    fun syncShare(context: Context, tid: Int) {
        // With tid zero or negative, nothing is sent. Otherwise the result is only logged, and no
        // caller is told of success or failure.
        if (tid > 0) {
            val map = builder()
                    .addAll(BaseConfig.commonParams())
                    .add("tid", tid.toString())
                    .add("c", "Forum")
                    .add("m", "shareThread")
            ZHttpHelper.with(context)
                    .addParams(map.params)
                    .form("https://forum.sample-forum.example/api/v2.3/index.php")
                    .callback(object : ResultBack<Any>() {
                        override fun onSuccess(t: Any?) {
                            ZLog.i("分享数据同步成功")
                        }
                        override fun onFailure(code: Int, errorMsg: String?) {
                            ZLog.i("分享数据同步失败，code=$code, reason=$errorMsg")
                        }
                    })
                    .setLog(false)
                    .start()
        }
    }

    /**
     * Unlike the other methods, tid is added even when it is zero or negative.
     */
    fun delete(context: Context, tid: Int, resultBack: ResultBack<BaseResponse<Any?>>) {
        val map = builder()
                .add("tid", tid.toString())
                .add("c", "Forum")
                .add("m", "deleteThread")
        val bean: UserBean? = user()
        // uid is read from the current user when the call is made. The raw BaseResponse class is
        // used as the parse type because the payload is untyped.
        request(context, map.add("uid", bean?.uid.toString()).params, BaseResponse::class.java, resultBack)
    }

    fun getShareList(context: Context, resultBack: ResultBack<BaseResponse<List<PostBean>?>?>) {
        val map = builder()
                .add("c", "Forum")
                .add("m", "getShareList")
        val bean: UserBean? = user()
        // The parse type is BaseResponse<List<PostBean>>. The callback declares nullable list and
        // response types for the same data.
        val type = object : TypeReference<BaseResponse<List<PostBean>>>() {}.type
        request(context, map.add("uid", bean?.uid.toString()).params, type, resultBack)
    }

}
