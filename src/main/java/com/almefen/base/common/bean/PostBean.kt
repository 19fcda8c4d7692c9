/*
 * Holds one post as a serializable bean: author, visibility, counters, location and two attachment
 * lists, one for images and video thumbnails and one for the video file itself. addFiles swaps the
 * locally picked media into these lists and keeps remote entries for non-video posts. isVideo is
 * recomputed from showType and videoAttachment on every read. toString serializes the whole
 * object, nested beans included, with Gson.
 */
package com.almefen.base.common.bean

import com.google.gson.Gson
import com.dalmevik.fast.imageloader.picker.ZLocalMedia
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 作品
 */
class PostBean : Serializable {
    var tid: Int = 0 // 作品ID
    var pid: Int = 0
    var code: Int = 0 //code == -2 草稿
    var userName: String? = null //作品的作者昵称
    var realavatar: String? = null
    var uid: Int = 0 //作品的作者ID
    var thingsAroundStatus: Int = 0 //1可见， 0 不可见 【草稿箱此状态不传，其他均传】
    var thingsReason: String? = null // 可见/不可见 原因【 腾讯反馈结果 提供文案】
    var toUserName: String? = null // 被转发的原作者昵称，转发这可以看到
    var toUid: Int = 0 // 被转发的原作者ID，转发可看到
    var showType: Int = 0// 当前作品的样式
    var sharetimes: Int = 0  //分享次数
    var replies: Int = 0 //回复评论的数量
    var isNormal: Boolean = false //是否转发作品
    var isFeedback: Boolean = false
    var isAuthor: Boolean = false // 是否是自己的作品
    var profit: ProfitBean? = null  //收益信息
    var dateline: Long = 0  // 发布时间
    var threadLat: String? = null  //发布时的地理位置纬度
    var threadLng: String? = null //发布时的地理位置经度
    var distance: String? = null // 转发作品的距离
    var attachment: MutableList<Attachment> = ArrayList()
    var videoAttachment: MutableList<Attachment> = ArrayList()

    // 样式 16 且带有视频附件时才算视频作品，读取时同步更新字段
    var isVideo: Boolean = false
        get() {
            // The backing field is overwritten on each read, so any value assigned earlier is
            // discarded; showType 16 with an empty videoAttachment reads false.
            field = if (showType == 16) {
                videoAttachment.isNotEmpty()
            } else {
                false
            }
            return field
        }

    var comment: List<PostBean>? = null

    var address: String? = null// 分享地址和省份
    var shareBtn: Boolean = false //是否显示分享到微信朋友按钮
    var shareWx: ShareBean? = null //分享微信朋友按钮返回
    var threadBdLat: String? = null // 百度定位经度纬度
    var threadBdLng: String? = null // 百度定位经度纬度
    var message: String? = null

    /**
     * 2更新中
     * 3更新失败
     * 4更新成功
     */
    var updateStatus: Int = 1
    /**
     * These text fields default to "" rather than null, unlike the fields above.
     */
    var district: String? = "" //所属地区
    var businessAreas: String? = "" //所属商圈
    var detailAddress: String? = "" //详细地址
    var albumsNums: String? = ""//热拍专辑-图片/点播专辑-音频/长视频-视频 的【下拉列表】关键词
    var dubbingDuration: String? = "" //搭建配音的触发配音的 配音时长
    var typeId: String? = ""/*作品类型的id*/
    var typeName: String? = ""/*作品类型的名称*/
    var typeTip: String? = ""/*作品类型标题下方 红色文字 提示*/
    var typeSchemePic: String? = ""/*作品类型底部 美列图*/
    /**
     * Nullable, but it starts at 3 unless it is set.
     */
    var typePicMinLimit: Int? = 3/*作品类型最少上传 照片的张数*/
    var qnImages: String = ""/*七牛回传的 图片集合*/
    var errorMsg: String = "未知错误，请稍候重试" /* 视频搭建配音发布、单图超清编辑发布 ，失败的错误提示*/

    fun addFiles(files: List<ZLocalMedia>) {

        // An empty pick returns early, so neither list is cleared.
        if (files.isEmpty()) {
            return
        }

        if (showType == 16) {
            videoAttachment.clear()
            // Only the first picked file becomes the video; a new list replaces the old instance.
            videoAttachment = mutableListOf(Attachment(true, files.first()))
        }

        /* 立即清理原来的集合 */
        if (showType == 16) {
            //视频删除原集合中上次上传的视频
            this.attachment.clear()
        } else {
            // Keeps only non-local entries. Two remote images plus one local image, followed by a
            // pick of two files, leave two remote and two new attachments.
            val attach = CopyOnWriteArrayList<Attachment>()
            for (item in this.attachment) {
                if (!item.isLocal()) {
                    attach.add(item)
                }
            }
            // The list is cleared and refilled in place, so the same list instance stays
            // referenced.
            this.attachment.clear()
            this.attachment.addAll(attach)
        }

        for (file in files) {
            var att = Attachment(true, file)

            if (showType == 16) {
                // For video posts, the attachment list gets a media item built from
                // file.videoThumb passed twice, not the video file.
                att = Attachment(true, ZLocalMedia(file.videoThumb, file.videoThumb))
            }

            this.attachment.add(att)
        }
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
