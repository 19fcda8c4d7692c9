/*
 * Drives the publishing of a forum post: it records the post as the current value, uploads its
 * images and then its optional video to Qiniu storage, and finally submits the post form. Control
 * passes from publishStart to getQNToken, whose callback runs the image upload, then the video
 * upload if there is one, and then publish. Every failure on that path ends in postError, which
 * reads back the post stored as the value by publishStart. Successful non-feedback posts clear the
 * local draft cache, while failed ones are saved to it again with an error status.
 */
package com.almefen.base.common.livedata

import android.content.Context
import android.util.Base64
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.TypeReference
import com.almefen.base.BaseConfig
import com.almefen.base.BaseResponse
import com.almefen.base.R
import com.almefen.base.common.bean.Attachment
import com.almefen.base.common.bean.GetThreadClassBean
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.logE
import com.almefen.base.kotlin.extensions.logI
import com.almefen.base.kotlin.extensions.publish
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.third.UMHelper
import com.almefen.base.third.qiniu.QiNiuResponse
import com.almefen.base.third.qiniu.QiNiuToken
import com.almefen.base.third.qiniu.QiNiuUploadListener
import com.almefen.base.third.qiniu.QiNiuUploadUtil
import com.almefen.base.utils.FileUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.utils.json.JSONHelper
import com.dalmevik.fast.imageloader.picker.ZImagePicker
import com.dalmevik.fast.net.ResultBack
import com.dalmevik.fast.net.ZHttpHelper
import com.kongzue.dialog.v3.CustomDialog
import java.util.concurrent.Executor

/**
 * Holds a one-element list with the post being published, so the start, error and success steps
 * all work on the same post.
 */
open class PublishLiveData : BaseLiveData<MutableList<PostBean>>() {

    companion object {
        /**
         * Shared instance that publish writes into when a non-feedback post succeeds; the nested
         * Holder object creates it on first use.
         */
        val instance = Holder.holder
    }

    private object Holder {
        val holder = PublishLiveData()
    }

    /**
     * Must be called before publish, because publish dereferences qnImages with !!, and only the
     * image upload callback here sets it.
     */
    fun publishStart(context: Context, postBean: PostBean) {
        // postError later reads value?.first(), so the post must be stored before any request can
        // fail.
        value = mutableListOf(postBean)
        // The waiting dialog is only shown for feedback posts from an activity; postError and the
        // publish callbacks dismiss it.
        if (postBean.isFeedback && context is AppCompatActivity) {
            ZDialogHelper.with().waiting(context)
        }
        // 非反馈的发布先缓存一份
        if (!postBean.isFeedback) {
            CacheManager.savePublish(postBean)
        }
        // These stay 0 unless a local video's frame can be read, and getQNToken then leaves them
        // out of the request.
        var width = 0
        var height = 0
        if (postBean.isVideo) {
            try {
                // Only the first video attachment is measured; a missing or unreadable one is
                // caught and logged, so the upload still goes ahead with 0 dimensions.
                if (postBean.videoAttachment.first().isLocal) {
                    val localMedia = postBean.videoAttachment.first().localMedia
                    ZImagePicker.getBitmap(localMedia.path)?.let {
                        width = it.width
                        height = it.height
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The token response carries separate image and video tokens plus a key, and the uploads
        // below use each of them.
        getQNToken(
            context,
            postBean.isVideo,
            object : ResultBack<BaseResponse<QiNiuToken>>() {
                override fun onSuccess(bean: BaseResponse<QiNiuToken>) {
                    val uploadUtil = QiNiuUploadUtil.get()
                    logI("开始上传图片${JSONHelper.toJSONString(postBean.attachment)}")
                    // Starts the image upload with index 0 and no key; the image JSON must be
                    // ready before the video step or the final submit runs.
                    uploadUtil.upload(
                        false,//先上传图片
                        postBean.attachment,
                        0,
                        null,
                        bean.data.imageToken,
                        object : QiNiuUploadListener {

                            override fun onProgress(key: String?, percent: Double) {}

                            override fun onCancel(): Boolean {
                                return false
                            }

                            override fun onComplete(
                                response: QiNiuResponse,
                                dataList: MutableList<Attachment>?
                            ) {
                                logI("response=${JSONHelper.toJSONString(response)}, dataList=${JSONHelper.toJSONString(dataList)}")
                                if (response.isOK) {
                                    // The uploaded image list is stored as JSON text, which
                                    // publish later Base64-encodes as the attachment field.
                                    postBean.qnImages = JSONHelper.toJSONString(dataList)
                                    if (postBean.isVideo) {
                                        logI("开始上传视频${JSONHelper.toJSONString(postBean.videoAttachment)}::width=$width, height=$height")
                                        // The video is uploaded only after the images succeed,
                                        // using the key and video token from the same token
                                        // response.
                                        uploadUtil.upload(
                                            true,//再上传视频
                                            postBean.videoAttachment.first(),
                                            bean.data.key,
                                            bean.data.videoToken,
                                            object : QiNiuUploadListener {

                                                override fun onProgress(key: String?, percent: Double) {}

                                                override fun onCancel(): Boolean {
                                                    return false
                                                }

                                                override fun onComplete(
                                                    response: QiNiuResponse,
                                                    dataList: MutableList<Attachment>
                                                ) {
                                                    logI("response=${JSONHelper.toJSONString(response)}, dataList=${JSONHelper.toJSONString(dataList)}")
                                                    if (response.isOK) {
                                                        // The local video attachment list is replaced with
                                                        // the uploaded result, so publish encodes the
                                                        // server-side data.
                                                        postBean.videoAttachment = dataList
                                                        publish().model.publish(
                                                            context,
                                                            postBean = postBean,
                                                            executor = null
                                                        )
                                                    } else {
                                                        postError(response.code, response.error)
                                                    }
                                                }
                                            }
                                        )
                                    } else {
                                        // Without a video, the post is submitted as soon as the
                                        // images are uploaded.
                                        publish().model.publish(
                                            context,
                                            postBean = postBean,
                                            executor = null
                                        )
                                    }
                                } else {
                                    postError(response.code, response.error)
                                }
                            }
                        }
                    )
                }

                // A failed token request stops the flow before any upload and goes through
                // postError like the other failures.
                override fun onFailure(code: Int, errorMsg: String?) {
                    logE("code=$code, error=$errorMsg")
                    postError(code, errorMsg)
                }
            },
            width,
            height
        )
    }

    /**
     * Besides reporting the error and closing the dialog, this turns the code into a user-facing
     * message and stores it on the current post.
     */
    fun postError(code: Int, errorMsg: String?) {
        UMHelper.uploadCrash("code=$code,error=$errorMsg", "Publish")
        ZDialogHelper.with().dismiss()
        var message = errorMsg
        // Nothing is stored when no publish is in progress, because value is then null and the
        // block is skipped.
        value?.first()?.let {
            it.code = code
            // Example: code -5 gets the unreadable-file message, 401 or -1100 gets the network
            // message, and 500 with a null message gets the unknown-error text.
            if (code in -7..-3) {
                message = "无法读取文件内容或文件已损坏"
            } else if (code == 401 || code == -1 || code == 100 || code in -1200..-1001) {
                message = "网络异常，请检查您的网络状态"
            } else {
                if (message.isNullOrEmpty()) message = "未知错误，请稍后重试"
            }
            it.errorMsg = message
            // The post is marked with status -1 and saved to the cache, so a failed non-feedback
            // post keeps its content and error for a later retry.
            it.thingsAroundStatus = -1
            CacheManager.savePublish(it)
            publish().model.value = mutableListOf(it)
        }
    }

    fun getQNToken(
        context: Context,
        isVideo: Boolean,
        resultBack: ResultBack<BaseResponse<QiNiuToken>>,
        width: Int = 0,
        height: Int = 0
    ) {
        // The parameter map is built first, and the common parameters are added after it, before
        // the whole set is passed through digest.
        val params = builder().addAll(
            mutableMapOf(
                Pair("uid", user()?.uid.toString()),
                Pair("c", "Forum"),
                Pair("m", "qiniuToken"),
                Pair("isVideo", if (isVideo) "1" else "0")
            ).apply {
                // Width and height are only sent when positive, so a video whose frame could not
                // be read sends neither.
                if (width > 0) {
                    put("width", width.toString())
                }
                if (height > 0) {
                    put("height", height.toString())
                }
            }
        ).addAll(BaseConfig.commonParams())// 加公共参数
        // The request runs with logging turned off and delivers its callback on the main thread.
        ZHttpHelper.with(context)
            .form("https://bbs.forum.example/api/v2.3/index.php")
            .addParams(digest(params.params))
            .setLog(false)
            .setParseType(object : TypeReference<BaseResponse<QiNiuToken>>() {}.type)
            .callbackOnMain(resultBack)
            .start()
    }

    /**
     * If executor is given, the request runs through requestExecutor; otherwise it uses the
     * default request path, which is the one the upload flow uses.
     */
    fun publish(context: Context, postBean: PostBean, executor: Executor?) {
        val builder = builder()
            .add("c", "Forum")
            .add("fid", if (postBean.isFeedback) "145" else "144")
            .add("uid", postBean.uid.toString())
            .add("userName", postBean.userName.toString())
            .add("salf", user()?.salf.toString())
            .add("district", postBean.district)
            .add("businessAreas", postBean.businessAreas)
            .add("detailAddress", postBean.detailAddress)
            .add("threadLat", postBean.threadBdLat)
            .add("threadLng", postBean.threadBdLng)
            .add("message", postBean.message)
            .add("albumsNums", postBean.albumsNums)
            .add("dubbingDuration", postBean.dubbingDuration)
            .add(
                "attachment",// 图片
                Base64.encodeToString(
                    postBean.qnImages!!.toByteArray(),
                    Base64.DEFAULT
                )
            )
            .add(
                "thingsAroundStatus",
                if (postBean.isNormal || postBean.isFeedback) "0" else "1"
            )
            .add("typeId", postBean.typeId)
        // A positive tid means the post already exists, so the update method is sent with that tid
        // instead of an insert.
        if (postBean.tid > 0) {
            builder.add("tid", postBean.tid.toString())
                .add("m", "updateThread")// 更新帖子
        } else {
            builder.add("m", "insertThread")// 插入新帖子
        }

        // The video field is only sent when a video attachment exists, as Base64 of the first
        // attachment's JSON.
        if (!postBean.videoAttachment.isNullOrEmpty()) {// 视频
            builder.add(
                "video",
                Base64.encodeToString(
                    JSONHelper.toJSONString(postBean.videoAttachment.first()).toByteArray(),
                    Base64.DEFAULT
                )
            )
        }

        // Each device field is only sent when it is non-empty, so blank values never reach the
        // form.
        if (user()?.mobileBrand.isNullOrEmpty().not()) {
            builder.add("mobileBrand", user()?.mobileBrand)
        }
        if (user()?.mobileModel.isNullOrEmpty().not()) {
            builder.add("mobileModel", user()?.mobileModel)
        }
        if (user()?.mobileMarker.isNullOrEmpty().not()) {
            builder.add("mobileMarker", user()?.mobileMarker)
        }
        val resultBack = object : ResultBack<BaseResponse<PostBean>>() {
            override fun onSuccess(bean: BaseResponse<PostBean>) {
                ZDialogHelper.with().dismiss()
                // A successful HTTP response with a failed business result is routed to onFailure,
                // which shows a toast and runs postError.
                if (bean.isSuccess) {
                    if (postBean.isFeedback) {
                        // The feedback thank-you dialog needs an activity, both to show it and so
                        // its close button can finish that activity.
                        if (context is AppCompatActivity) {
                            ZDialogHelper.with()
                                .showCustom(context, R.layout.dialog_feedback, object :
                                    ZDialogHelper.OnBindView<CustomDialog> {
                                    override fun onBind(dialog: CustomDialog, v: View) {
                                        v.findViewById<View>(R.id.dialog_fb_close)?.clickWithTrigger {
                                            context.finish()
                                        }
                                    }
                                })
                        }
                    } else {
                        // The returned post replaces the shared value, so observers see the
                        // server's version instead of the local draft.
                        bean.data?.let { PublishLiveData.instance.value = mutableListOf(it) }
                        ZDialogHelper.with().showSuccess(context, "发布成功")
                    }
                    // 发布操作后刷新个人基本信息
                    accountVM().model.syncTodayInfo(context)
                    // 发布成功后清空缓存
                    CacheManager.delPublish()
                    // The draft cache and compressed files are cleared only after a fully
                    // successful publish; failures keep both.
                    FileUtil.clearCompressCache()
                } else {
                    // Business failures use the same handling as network failures, including
                    // caching the post through postError.
                    onFailure(bean.code, bean.message)
                }
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                ZDialogHelper.with().dismiss()
                toast("Error$code：发布失败")
                postError(code, errorMsg)
            }
        }
        // Both branches parse into the same response type and use the same callback, so only the
        // threading differs.
        if (executor != null) {
            requestExecutor(
                context,
                executor,
                builder.params, null,
                object : TypeReference<BaseResponse<PostBean>>() {}.type,
                resultBack
            )
        } else {
            request(
                context,
                builder.params, null,
                object : TypeReference<BaseResponse<PostBean>>() {}.type,
                resultBack
            )
        }
    }

    /*--------------------------------------- 再次获取一级分类 ---------------------------------------*/
    fun getThreadClass(
        context: Context,
        resultBack: ResultBack<BaseResponse<List<GetThreadClassBean>>>
    ) {
        // Builds a minimal form of user, controller and method only, and returns the raw class
        // list to the caller's callback.
        request(
            context,
            builder()
                .add("uid", user()?.uid.toString())
                .add("c", "Forum")
                .add("m", "getThreadClass")
                .params,
            object : TypeReference<BaseResponse<List<GetThreadClassBean>>>() {}.type,
            resultBack
        )
    }
}
