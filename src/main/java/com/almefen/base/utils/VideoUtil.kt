/*
 * Launches the video dubbing and playback screens and keeps a static reference to one publishing
 * activity so it can be finished from elsewhere. Picked media are converted by getVideoData into
 * VideoBean parcelables, which are passed under the "data" extra. The dubbing screen's result
 * reaches the caller in one of two ways: through onActivityResult with a request code, or through
 * a listener stored in VideoEditedConfig before the launch.
 */
package com.almefen.base.utils

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.almefen.base.BaseApplication
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.kotlin.extensions.logI
import com.almefen.base.kotlin.extensions.onCallContainer
import com.dalmevik.fast.imageloader.picker.ZLocalMedia
import hp.cn.video.config.VideoBean
import hp.cn.video.config.VideoEditedConfig
import hp.cn.video.config.VideoPlayConfig
import hp.cn.video.listener.OnResultCallbackListener
import hp.cn.video.ui.VideoDubActivity
import hp.cn.video.ui.VideoPlayActivity

class VideoUtil {
    public companion object {
        /**
         * Only one activity is held at a time; addPublishActivity replaces any earlier one without
         * finishing it.
         */
        var publishActivity: Activity? = null

        @JvmStatic
        public fun addPublishActivity(activity: Activity) {
            publishActivity = activity
        }

        @JvmStatic
        public fun finishPublishActivity() {
            if (publishActivity == null) return
            publishActivity?.finish()
            // Cleared after finishing, so a second call returns early instead of finishing the
            // same activity again.
            publishActivity = null
        }

        @JvmStatic
        public fun finishVideoActivity() {
            logI("finishVideoActivity")
            // Acts on whatever dubbing activity VideoEditedConfig currently references; the safe
            // call does nothing when it is null.
            VideoEditedConfig.videoDubActivity?.finish()
        }

        @JvmStatic
        public fun startVideoActivity(
            activity: Activity,
            result: List<ZLocalMedia>,
            request_code: Int
        ) {
            val intent = Intent(activity, VideoDubActivity::class.java)
            val list = getVideoData(result)
            intent.putParcelableArrayListExtra("data", list)
            // The result comes back to this activity's onActivityResult under request_code.
            activity.startActivityForResult(intent, request_code)
        }

        @JvmStatic
        public fun startVideoActivity(
            activity: Activity,
            result: List<ZLocalMedia>,
            bottomTip: String?,
            request_code: Int
        ) {
            val intent = Intent(activity, VideoDubActivity::class.java)
            val list = getVideoData(result)
            intent.putParcelableArrayListExtra("data", list)
            // bottomTip may be null; it is put into the intent as is.
            intent.putExtra("bottomTip", bottomTip)
            activity.startActivityForResult(intent, request_code)
        }

        @JvmStatic
        public fun startVideoActivity(
            activity: Activity,
            result: List<ZLocalMedia>,
            bottomTip: String?,
            listener: OnResultCallbackListener<VideoBean>
        ) {
            val intent = Intent(activity, VideoDubActivity::class.java)
            val list = getVideoData(result)
            intent.putParcelableArrayListExtra("data", list)
            intent.putExtra("bottomTip", bottomTip)
            // Results come through this listener, since startActivity gives no onActivityResult.
            VideoEditedConfig.listener = listener
            activity.startActivity(intent)
        }

        /**
         * An empty list gives an empty result; each media item maps to exactly one bean, in order.
         */
        private fun getVideoData(result: List<ZLocalMedia>): ArrayList<out Parcelable> {
            val list: ArrayList<VideoBean> = ArrayList()
            var videoW = 0
            var videoH = 0
            // Video dimensions are copied only for a single item, e.g. one 1080x1920 clip gives
            // videoWidth 1080 and videoHeight 1920; with two or more items every bean keeps 0x0
            // and only its imageWidth/imageHeight carry the sizes.
            if (result.size == 1) {
                videoW = result[0].width
                videoH = result[0].height
            }
            for (media in result) {
                val bean = VideoBean()
                // Falls back to path when realPath is null or empty.
                bean.mp4Path = if (!media.realPath.isNullOrEmpty()) media.realPath else media.path
                bean.videoWidth = videoW
                bean.videoHeight = videoH
                bean.imageWidth = media.width
                bean.imageHeight = media.height
                list.add(bean)
            }
            return list
        }

        @JvmStatic
        public fun startVideoPlayActivity(
            activity: Activity,
            mp4Path: String,
            thumbPath: String
        ) {
            // Delegates with 0 as the MP4_MSEC extra.
            this.startVideoPlayActivity(activity, mp4Path, thumbPath, 0)
        }

        @JvmStatic
        public fun startVideoPlayActivity(
            activity: Activity,
            mp4Path: String,
            thumbPath: String,
            msec: Int
        ) {
            val intent = Intent(activity, VideoPlayActivity::class.java)
            intent.putExtra("MP4_PATH", mp4Path)
            intent.putExtra("MP4_THUMB_PATH", thumbPath)
            intent.putExtra("MP4_MSEC", msec)
            activity.startActivity(intent)
            // startActivity only queues the launch, so the proxy is stored before the new activity
            // is created, even though it is assigned after the call.
            VideoPlayConfig.httpProxyCacheServer = BaseApplication.getProxy()
        }

        @JvmStatic
        public fun toAddressList() {
            // The toolbar config is built first because it is handed to onCallContainer together
            // with the container names for AddressFragment.
            val config = ToolbarConfig.builder()
                .setTitle("选择位置")
                .build()
            onCallContainer(
                "component_sns",
                "sns_address",
                "AddressFragment",
                config
            )
        }
    }
}
