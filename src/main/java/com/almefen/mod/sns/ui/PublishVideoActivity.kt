/*
 * Composes a typed post: a theme type first, then photos or an edited video, a place, and 20 to
 * 200 characters of text. Nothing is shown until the draft has a typeId. beforeCreate opens the
 * theme type screen when it is missing, and the PostDraftLiveData observer set up in update
 * inflates the layout through initViews the first time a typed draft arrives. Each observer pass
 * then syncs the toolbar title, address, message and media area, and may open the media picker
 * automatically. Picked media go either to a video screen or straight into the draft, and each
 * change is posted back through the live data.
 */
package com.almefen.mod.sns.ui

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CCUtil
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.common.bean.Attachment
import com.almefen.base.common.bean.PostBean
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.currentTime
import com.almefen.base.kotlin.extensions.logI
import com.almefen.base.kotlin.extensions.onCallContainer
import com.almefen.base.kotlin.extensions.onCallSNS
import com.almefen.base.kotlin.extensions.onCallUser
import com.almefen.base.kotlin.extensions.publish
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.KeyboardUtil
import com.almefen.base.utils.ToastHelper
import com.almefen.base.utils.VideoUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.widget.MyGridLayoutManager
import com.almefen.base.widget.RoundCornerImageView
import com.almefen.mod.sns.PostDraftLiveData
import com.almefen.mod.sns.R
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.imageloader.picker.ZImagePicker
import com.dalmevik.fast.imageloader.picker.ZLocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import hp.cn.video.config.VideoBean

/**
 * Passed to VideoUtil.startVideoActivity and matched in onActivityResult.
 */
private const val REQUEST_PICK_VIDEO = 1004
private const val REQUEST_PICK_IMAGE = 1005

class PublishVideoActivity : BaseActivity() {

    private val TAG = "PublishVideoActivity"
    /**
     * Set once the user deletes media. From then on toZImagePicker no longer opens the picker
     * automatically, so clearing media does not reopen it right away.
     */
    private var isDelete: Boolean = false
    /**
     * Both the over-limit hint and the publish check use this limit.
     */
    private var INPUT_WORDS_MAX = 200
    /**
     * Set by the first result of the automatic picker. onCancel takes null here to mean nothing
     * was ever picked, and then opens the theme type screen again.
     */
    private var localMedia: MutableList<ZLocalMedia>? = null
    /**
     * Width in px of the image grid. 0 means initImagesRecycler has not run yet, which setVideo
     * uses to choose between building the grid and only refreshing it.
     */
    internal var sizeW: Int = 0
    internal lateinit var mPostBean: PostBean
    /**
     * title and schemePic are copied from the draft's type when the toolbar title changes, and the
     * example dialog button reads them.
     */
    private var title = "发布"
    private var schemePic = ""
    
    /**
     * When the incoming draft has no typeId, the theme type screen is opened with
     * param_theme_type_finish set to true.
     */
    override fun beforeCreate() {
        super.beforeCreate()
        mPostBean = CCUtil.getNavigateParam(this, "param_modify", PostBean())
        if (mPostBean.typeId.isNullOrEmpty()) {
            toThemeType(true)
        }
    }

    /**
     * There is no setContentView here; the layout is set in initViews, called from the observer.
     * The activity is passed to VideoUtil.addPublishActivity before the observer is registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.silent)
        super.onCreate(savedInstanceState)
        VideoUtil.addPublishActivity(this)
        update()
    }

    /**
     * Opens the combined picker only when the draft has no media and nothing has been deleted. The
     * minimum count is 3 when the type gives none. It runs on every observer pass, so the picker
     * opens on each pass of a draft that has no media.
     */
    private fun toZImagePicker(bean: PostBean) {
        if (isDelete) return
        if (bean.videoAttachment.isNullOrEmpty() && bean.attachment.isNullOrEmpty()) {
            ZImagePicker.pickAll(this, bean.typePicMinLimit ?: 3, object : OnResultCallbackListener<ZLocalMedia> {
                override fun onResult(result: MutableList<ZLocalMedia>) {}
                // Only the two-argument callback is used. isToAddress true makes a finished pick
                // continue to the address screen or to the video editor.
                override fun onResult(result: MutableList<ZLocalMedia>, isPhotoAlbum: Boolean) {
                    localMedia = result
                    setResultData(result, isPhotoAlbum, true)
                }

                override fun onCancel() {
                    if (localMedia == null) {
                        toThemeType(true)
                    }
                }
            })
        }
    }

    /**
     * Publishes the draft first, then observes it. LiveData delivers the current value once the
     * activity is started, so the first pass sees this draft.
     */
    private fun update() {
        PostDraftLiveData.getInstance().value = mPostBean
        PostDraftLiveData.getInstance().observe(this, Observer { bean: PostBean ->
            logI(bean.toString())

            // Passes whose draft has no typeId are ignored, which leaves the screen empty until a
            // type is set.
            if (bean.typeId.isNullOrEmpty()) return@Observer

            // Before setContentView, findViewById returns null, so the layout is inflated and
            // wired only on the first typed pass.
            if (findViewById<TextView>(R.id.publish_theme_type) == null) {
                initViews()
            }
            // The toolbar is rebuilt only when the type name differs from the shown title, so
            // later passes leave it alone.
            if (!bean.typeName.isNullOrEmpty() && bean.typeName != titleTv()?.text.toString()) {
                findViewById<TextView>(R.id.sapv_tip)?.text = bean.typeTip
                title = bean.typeName ?: ""
                schemePic = bean.typeSchemePic ?: ""
                setToolbar(
                    ToolbarConfig.builder()
                        .setBackBgRes(0)
                        .setTitle(bean.typeName)
                        .setBackText(string(R.string.zj_cancel))
                        .setBackTextColor("#999999").build()
                )
            }
            toZImagePicker(bean)

            if (!bean.address.isNullOrEmpty() && bean.address != findViewById<EditText>(R.id.publish_input)?.text.toString()) {
                findViewById<TextView>(R.id.publish_address_tv)?.text = mPostBean.address
            }
            // The text is reset only when the message differs from the input. Passes caused by
            // typing find them equal, so the cursor is not moved while typing.
            if (!TextUtils.isEmpty(bean.message) && !TextUtils.equals(bean.message, findViewById<EditText>(R.id.publish_input).text.toString())) {
                findViewById<EditText>(R.id.publish_input)?.setText(Html.fromHtml(mPostBean.message))
                // HTML parsing can make the shown text shorter than the raw message, so the index
                // may be out of range; the try keeps that from ending the pass.
                try {
                    findViewById<EditText>(R.id.publish_input)?.setSelection(bean.message?.length ?: 0) // set cursor to the end
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The add button shows only while there are no attachments.
            findViewById<ImageView>(R.id.tv_add_video)?.visibility =
                if (!bean.attachment.isNullOrEmpty()) View.GONE else View.VISIBLE

            setVideo(bean)
        })
    }

    /**
     * For a video draft, nothing is redone once the video layout is visible. Otherwise the layout
     * is sized, the image grid's parent is hidden and the video layout is shown. For an image
     * draft the video layout is hidden, and the grid is either built, refreshed or hidden when
     * there are no images.
     */
    private fun setVideo(postBean: PostBean) {
        val isVideo = postBean.isVideo
        if (isVideo) {
            if (findViewById<RelativeLayout>(R.id.layout_video)?.visibility == View.VISIBLE) {
                return
            }
            setVideoViewSize(postBean)
            (findViewById<RecyclerView>(R.id.images_recycler)?.parent as? View)?.visibility =
                View.GONE
            findViewById<RelativeLayout>(R.id.layout_video)?.visibility = View.VISIBLE
            if (postBean.videoAttachment.isNullOrEmpty()) return
            // The cover is loaded from the first normal attachment, while the video itself is kept
            // in videoAttachment.
            val attachment = postBean.attachment[0]
            val builder = ZImageLoader.with(this@PublishVideoActivity)
            if (attachment.isRes) {
                builder.load(attachment.resId)
            } else if (attachment.isLocal) {
                builder.load(attachment.localMedia?.path)
            } else {
                builder.load(attachment.small)
            }
            builder.centerCrop().imageRadius(5)
                .into(findViewById<RoundCornerImageView>(R.id.image_thumb))
        } else {
            findViewById<RelativeLayout>(R.id.layout_video)?.visibility = View.GONE
            if (mPostBean.attachment.isNullOrEmpty()) {
                (findViewById<RecyclerView>(R.id.images_recycler)?.parent as? View)?.visibility =
                    View.GONE
                return
            }
            // sizeW is non-zero once the grid exists, so later passes only replace its data.
            if (sizeW != 0) {
                (findViewById<RecyclerView>(R.id.images_recycler)?.adapter as? ZBaseAdapter<Attachment>)?.replaceAll(
                    mPostBean.attachment
                )
            } else {
                initImagesRecycler(postBean)
            }
            (findViewById<RecyclerView>(R.id.images_recycler)?.parent as? View)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * sizeW is 70% of the screen width minus 40dp (5*5+15), and each cell is (sizeW - 22dp) / 3.
     * Example: 1080 px at 3x density gives 756 - 120 = 636 px for the grid and (636 - 66) / 3 =
     * 190 px per cell.
     */
    private fun initImagesRecycler(postBean: PostBean) {
        sizeW =
            (HyScreenUtils.getScreenWidth() * 0.7).toInt() - HyScreenUtils.dp2px(5 * 5 + 15)
        findViewById<RecyclerView>(R.id.images_recycler)?.layoutParams?.width = sizeW
        findViewById<RecyclerView>(R.id.images_recycler)?.layoutParams?.height = sizeW
        findViewById<RecyclerView>(R.id.images_recycler)?.invalidate()
        findViewById<RecyclerView>(R.id.images_recycler)?.layoutManager =
            MyGridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.images_recycler)?.itemAnimator?.changeDuration = 0
        findViewById<RecyclerView>(R.id.images_recycler)?.itemAnimator?.removeDuration = 0
        findViewById<RecyclerView>(R.id.images_recycler)?.addItemDecoration(
            SpacesItemDecoration(HyScreenUtils.dp2px(5))
        )
        val adapter = object : ZBaseAdapter<Attachment>(
            this@PublishVideoActivity,
            R.layout.item_image,
            postBean.attachment
        ) {
            override fun onItemViewHolderCreated(viewHolder: ZBaseViewHolder, viewType: Int) {
                val itemNewWidth: Int = (sizeW - HyScreenUtils.dp2px(22)) / 3
                viewHolder.itemView.layoutParams?.width = itemNewWidth
                viewHolder.itemView.layoutParams?.height = itemNewWidth
            }

            override fun onBind(
                holder: ZBaseViewHolder,
                viewType: Int,
                position: Int,
                item: Attachment
            ) {
                val builder = ZImageLoader.with(context)
                if (item.isRes) {
                    builder.load(item.resId)
                } else if (item.isLocal) {
                    builder.load(item.localMedia?.path)
                } else {
                    builder.load(item.small)
                }
                holder.findViewById<TextView>(R.id.list_item_duration)?.visibility = View.GONE
                builder.centerCrop().imageRadius(5)
                    .into(holder.findViewById<ImageView>(R.id.list_item_image)!!)
            }
        }
        adapter.isEmptyEnable(false)
        adapter.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
            // The preview list follows the attachment order, and remote items are wrapped from
            // their big and small urls, so position points at the tapped image.
            override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                val localMedias: MutableList<ZLocalMedia> = mutableListOf()
                for (attachment in mPostBean.attachment) {
                    if (attachment.isLocal) {
                        localMedias.add(attachment.localMedia!!)
                    } else {
                        localMedias.add(ZLocalMedia(attachment.big, attachment.small))
                    }
                }
                ZImagePicker.preview(this@PublishVideoActivity, position, localMedias)
            }
        })
        findViewById<RecyclerView>(R.id.images_recycler)?.adapter = adapter
    }

    /**
     * maxSize is 48% of the screen width plus 28dp. A portrait video (width below height) gets
     * width maxSize and 4/3 of that as height; anything else gets height maxSize and 4/3 of that
     * as width. Example: 1080 px at 3x gives 518.4 + 84 = 602, so 602x802 for portrait and 802x602
     * otherwise.
     */
    private fun setVideoViewSize(postBean: PostBean) {
        if (postBean.videoAttachment.isNullOrEmpty()) return
        val maxSize =
            ((HyScreenUtils.getScreenWidth() * 0.48) + HyScreenUtils.dp2px(28)).toInt()
        val attachment = postBean.videoAttachment.first()
        val localMedia = postBean.videoAttachment.first().localMedia
        val layoutParams = findViewById<RelativeLayout>(R.id.layout_video).layoutParams
        // The local media's size is preferred; the attachment's size is used when there is no
        // local media.
        val width = localMedia?.width ?: attachment.width
        val height = localMedia?.height ?: attachment.height
        if (postBean.videoAttachment.size > 0 && width < height) {
            layoutParams.width = maxSize
            layoutParams.height = layoutParams.width * 4 / 3
        } else {
            layoutParams.height = maxSize
            layoutParams.width = layoutParams.height * 4 / 3
        }

        findViewById<RelativeLayout>(R.id.layout_video).layoutParams = layoutParams
        findViewById<RelativeLayout>(R.id.layout_video).requestLayout()
    }

    /**
     * Sets the layout and wires every view, then draws the draft's current media, address and
     * text. The toolbar and publish button get one label for an empty draft and another when media
     * already exist.
     */
    private fun initViews() {
        setContentView(R.layout.sns_activity_publish_video)
        if (mPostBean.videoAttachment.isNullOrEmpty() && mPostBean.attachment.isNullOrEmpty()) {
            setToolbar(string(R.string.zj_cancel), 0, "发布", "", 0)
            findViewById<TextView>(R.id.tv_publish).text = "发布"
        } else {
            setToolbar(string(R.string.zj_cancel), 0, "修改", "", 0)
            findViewById<TextView>(R.id.tv_publish).text = "修改"
        }
        findViewById<ImageView>(R.id.sapv_scheme)?.clickWithTrigger {
            ZDialogHelper.with().showDialogImageData(
                this@PublishVideoActivity,
                "${title}优秀案例解析",
                schemePic,
                View.OnClickListener { })
        }

        findViewById<TextView>(R.id.tv_publish).clickWithTrigger {
            publishAction()
        }
        // The top area is 70% of the screen width high, the same base that initImagesRecycler uses
        // for the grid width.
        val params =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (HyScreenUtils.getScreenWidth() * 0.7).toInt())
        findViewById<RelativeLayout>(R.id.layout_top).layoutParams = params

        findViewById<EditText>(R.id.publish_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows how far the text is over the limit, for example 215 characters shows 15, and
            // clears the hint otherwise. The draft is posted only when the text really changed, so
            // the observer's own setText does not post again.
            override fun afterTextChanged(s: Editable) {
                if (s.length > INPUT_WORDS_MAX) {
                    findViewById<TextView>(R.id.sns_publish_words_limit)?.text =
                        "已超过" + (s.length - INPUT_WORDS_MAX) + "个字！"
                } else {
                    findViewById<TextView>(R.id.sns_publish_words_limit)?.text = ""
                }
                if (s.toString() != mPostBean.message) {
                    mPostBean.message = s.toString()
                    PostDraftLiveData.getInstance().postValue(mPostBean)
                }
            }
        })

        findViewById<LinearLayout>(R.id.publish_address_tv_layout).clickWithTrigger {
            toAddressList()
        }

        // Click handlers are wired before setVideo draws the current media.
        initVideoView()

        setVideo(mPostBean)

        if (!mPostBean.address.isNullOrEmpty()) {
            findViewById<TextView>(R.id.publish_address_tv).text = mPostBean.address
        }

        if (!mPostBean.message.isNullOrEmpty()) {
            findViewById<EditText>(R.id.publish_input).setText(Html.fromHtml(mPostBean.message))

            findViewById<EditText>(R.id.publish_input)?.setSelection(mPostBean.message!!.length) // set cursor to the end
        }

        findViewById<LinearLayout>(R.id.publish_theme_type_layout).clickWithTrigger {
            toThemeType()
        }

        KeyboardUtil(this).setOnKeyboardChangeListener(object :
            KeyboardUtil.KeyboardChangeListener {
            // Scrolls the content until the tip layout is at the top, then shifts the scroll view
            // up by lift when it is positive. Example: a bottom of 1800 and a scroll height of
            // 1200 give offset 600; a tip top of 900 then gives lift 300 and translationY -300.
            override fun onKeyboardShow(keyboardHeight: Int) {
                val bottomView = findViewById<RelativeLayout>(R.id.publish_bottom_view)

                // offset is the bottom view's bottom minus the scroll height. lift is how far the
                // tip layout sits below that point, and the content is lifted by lift when it is
                // positive.
                val offset = bottomView.bottom - findViewById<NestedScrollView>(R.id.sapv_content_scroll).measuredHeight
                val lift = findViewById<LinearLayout>(R.id.sapv_tip_layout).top - offset

                findViewById<NestedScrollView>(R.id.sapv_content_scroll)
                    ?.smoothScrollTo(0, findViewById<LinearLayout>(R.id.sapv_tip_layout).top)
                if (lift > 0) {
                    findViewById<NestedScrollView>(R.id.sapv_content_scroll)
                        ?.translationY = -lift.toFloat()
                }
            }

            // Resets both the scroll position and the shift set when the keyboard was shown.
            override fun onKeyboardHide() {
                findViewById<NestedScrollView>(R.id.sapv_content_scroll)?.scrollTo(0, 0)
                findViewById<NestedScrollView>(R.id.sapv_content_scroll)?.translationY = 0F
            }
        })
    }

    /**
     * Checks run in order: media, address, text length, then login. Each failure shows a dialog or
     * toast and stops. Example: 19 characters are rejected, 20 and 200 pass, and 201 are rejected.
     */
    private fun publishAction() {

        if (mPostBean.videoAttachment.isNullOrEmpty() && mPostBean.attachment.isNullOrEmpty()) {
            ZDialogHelper.with()
                .showPositiveDialog22(this, "请添加图片或视频", "知道了")
            return
        }
        if (mPostBean.address.isNullOrEmpty()) {
            ZDialogHelper.with()
                .showPositiveDialog22(this, string(R.string.sns_toast_check_location), "知道了")
            return
        }

        if (findViewById<EditText>(R.id.publish_input).text.isNullOrEmpty() || findViewById<EditText>(
                R.id.publish_input
            ).text.length < 20
        ) {
            ToastHelper.with(this).showCenter("至少写20个字才能发布")
            return
        }

        if (!findViewById<EditText>(R.id.publish_input).text.isNullOrEmpty() && findViewById<EditText>(
                R.id.publish_input
            ).text.length > INPUT_WORDS_MAX
        ) {
            ToastHelper.with(this).showCenter("最多只能写200个字")
            return
        }

        if (user() == null) {
            ToastHelper.with(this).showCenter("未获取到用户信息，请重新登录后重试")
            return
        }

        // user() was checked for null just above.
        mPostBean.uid = user()?.uid!!
        mPostBean.userName = user()?.userName
        mPostBean.isAuthor = true
        mPostBean.dateline = this.currentTime() //当前时间
        mPostBean.thingsAroundStatus = 0

        // The button is disabled before publishStart, so a second tap cannot start another publish
        // before the activity finishes.
        findViewById<TextView>(R.id.tv_publish).isEnabled = false
        findViewById<TextView>(R.id.tv_publish).isClickable = false
        publish().model.publishStart(this, mPostBean)

        finish()

        onCallUser("user_list")
    }

    /**
     * The add button opens the picker with isToAddress false, so a video goes to the video screen
     * through the REQUEST_PICK_VIDEO route and images go straight into the draft. The delete and
     * clear buttons do the same thing: they empty the attachments, the album count and the dubbing
     * duration, plus the video entry on a video post, then set isDelete and post the draft.
     */
    private fun initVideoView() {

        findViewById<ImageView>(R.id.tv_add_video)?.clickWithTrigger {
            ZImagePicker.pickAll(this, mPostBean.typePicMinLimit ?: 3, object : OnResultCallbackListener<ZLocalMedia> {
                override fun onResult(result: MutableList<ZLocalMedia>) {}

                override fun onResult(result: MutableList<ZLocalMedia>, isPhotoAlbum: Boolean) {
                    setResultData(result, isPhotoAlbum,  false)
                }

                override fun onCancel() {}
            })
        }

        findViewById<ImageView>(R.id.tv_delete)?.clickWithTrigger {
            mPostBean.attachment.clear()
            mPostBean.albumsNums = ""
            mPostBean.dubbingDuration = ""
            if (mPostBean.isVideo) {
                mPostBean.videoAttachment.clear()
            }
            isDelete = true

            updateData()
        }

        findViewById<RoundCornerImageView>(R.id.image_thumb)?.clickWithTrigger {
            // Plays the local file when the video is local, otherwise its url. An empty path only
            // shows a toast.
            if (mPostBean.isVideo) {
                val attachment = mPostBean.videoAttachment.first()
                var path = attachment.url
                if (attachment.isLocal) {
                    path = attachment.localMedia!!.path
                }
                if (!path.isNullOrEmpty()) {
                    val thumb = attachment.localMedia?.videoThumb ?: ""
                    VideoUtil.startVideoPlayActivity(this, path, thumb)
                } else {
                    toast("无法获取到视频信息")
                }
            }
        }

        findViewById<ImageView>(R.id.iv_clear)?.clickWithTrigger {
            mPostBean.attachment.clear()
            mPostBean.albumsNums = ""
            mPostBean.dubbingDuration = ""
            if (mPostBean.isVideo) {
                mPostBean.videoAttachment.clear()
            }
            isDelete = true

            updateData()
        }
    }

    /**
     * Null or empty results are ignored. A first item with a video MIME type, or the album flag,
     * goes to the video screen behind a waiting dialog: through the callback when isToAddress is
     * true, otherwise through REQUEST_PICK_VIDEO. Anything else is treated as images: showType
     * becomes min(3, count), for example 5 images give 3, the items are added and the draft is set
     * synchronously. With isToAddress the address screen is opened as well.
     */
    internal fun setResultData(result: MutableList<ZLocalMedia>?, isPhotoAlbum: Boolean, isToAddress: Boolean) {
        logI("isPhotoAlbum:$isPhotoAlbum::isToAddress=$isToAddress")
        result?.takeIf { it.isNotEmpty() }?.apply {
            if (first().mimeType.contains("video") || isPhotoAlbum) {
                ZDialogHelper.with().waiting(this@PublishVideoActivity)
                if (isToAddress) {
                    toVideoEditedActivity(this, mPostBean.typeTip)
                } else {
                    VideoUtil.startVideoActivity(
                        this@PublishVideoActivity,
                        this,
                        mPostBean.typeTip,
                        REQUEST_PICK_VIDEO
                    )
                }
            } else {
                if (isToAddress) {
                    toAddressList()
                }

                mPostBean.showType = Math.min(3, this.size)
                mPostBean.addFiles(this)

                PostDraftLiveData.getInstance().value = mPostBean
            }
        }

    }

    /**
     * postValue delivers on the main thread later, so several quick posts may reach the observer
     * as one pass.
     */
    private fun updateData() {
        PostDraftLiveData.getInstance().postValue(mPostBean)
    }

    /**
     * Cancelling dismisses the waiting dialog and, when no address has been chosen yet, opens the
     * theme type screen again. A result opens the address screen and stores the video in the
     * draft.
     */
    private fun toVideoEditedActivity(result: MutableList<ZLocalMedia>, bottomTip: String?) {
        VideoUtil.startVideoActivity(
            this,
            result,
            bottomTip,
            object : hp.cn.video.listener.OnResultCallbackListener<VideoBean> {
                override fun onCancel() {
                    ZDialogHelper.with().dismiss()
                    if (mPostBean.address.isNullOrEmpty()) {
                        toThemeType(true)
                    }
                }

                override fun onResult(result: VideoBean?) {
                    result?.apply {
                        toAddressList()
                        updateVideo(this)
                    }
                }
            })
    }

    private fun toAddressList() {
        onCallContainer(
            "component_sns",
            "sns_address",
            "AddressFragment",
            ToolbarConfig.builder().setTitle("事发地点").build()
        )
    }

    /**
     * isFinish is passed as param_theme_type_finish; only the calls from the first pick flow set
     * it to true.
     */
    private fun toThemeType(isFinish: Boolean = false) {
        onCallSNS("sns_theme_type", mutableMapOf("param_theme_type_finish" to isFinish))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.silent, R.anim.slide_bottom_out)
    }

    /**
     * The waiting dialog is dismissed for every result, but a video is stored only for RESULT_OK
     * on REQUEST_PICK_VIDEO with a VideoBean in the intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logI("onActivityResult")
        ZDialogHelper.with().dismiss()
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_VIDEO) {
                if (data != null) {
                    val bean = data.getParcelableExtra<VideoBean>("extra_result")
                    bean?.apply {
                        updateVideo(this)
                    }
                }
            }
        }
    }

    /**
     * An empty mp4Path leaves the media unchanged but still applies a message. A video becomes a
     * local media carrying size, thumb and duration, with showType 16. An album count of 0 is
     * stored as an empty string, and 4 becomes '4'. The draft is posted at the end in every case.
     */
    private fun updateVideo(videoBean: VideoBean) {
        if (!videoBean.mp4Path.isNullOrEmpty()) {
            Log.i(TAG, "updateVideo${videoBean.videoWidth}")
            val media = ZLocalMedia(videoBean.mp4Path, videoBean.mp4Path).apply {
                width = videoBean.videoWidth
                height = videoBean.videoHeight
                videoThumb = videoBean.thumbPath
                duration = videoBean.mp4Duration
            }
            mPostBean.isVideo = true
            mPostBean.showType = 16
            mPostBean.albumsNums = if (videoBean.albumsNums == 0) "" else videoBean.albumsNums.toString()
            mPostBean.dubbingDuration = videoBean.dubbingDuration.toString()
            mPostBean.addFiles(mutableListOf(media))
        }
        if (!videoBean.message.isNullOrEmpty()) {
            mPostBean.message = videoBean.message
        }

        updateData()
    }
}
