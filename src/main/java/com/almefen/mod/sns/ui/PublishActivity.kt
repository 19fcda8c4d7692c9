/*
 * Lets the user compose an image or video post with text, up to nine images or one video, and a
 * chosen address, then hands it to publish(). mPostBean is the draft. Each edit writes it into
 * PostDraftLiveData, and the observer registered in beforeCreate rebuilds the attachment grid, the
 * address label and the publish button state from it. The grid adapter shows add tiles and media
 * thumbnails with delete marks; a tap opens a picker, a preview or playback. A video comes back
 * through onActivityResult, and an address is chosen in the container screen opened by
 * toAddressList or from the chips built in initAddressView.
 */
package com.almefen.mod.sns.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.billy.cc.core.component.CCUtil
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.common.bean.Attachment
import com.almefen.base.common.bean.PoiAddressBean
import com.almefen.base.common.bean.PostBean
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.currentTime
import com.almefen.base.kotlin.extensions.onCallContainer
import com.almefen.base.kotlin.extensions.onCallUser
import com.almefen.base.kotlin.extensions.publish
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.VideoUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.widget.MyGridLayoutManager
import com.almefen.mod.sns.PostDraftLiveData
import com.almefen.mod.sns.R
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.imageloader.picker.OnResultBackListener
import com.dalmevik.fast.imageloader.picker.ZImagePicker
import com.dalmevik.fast.imageloader.picker.ZLocalMedia
import hp.cn.video.config.VideoBean
import kotlinx.android.synthetic.main.sns_activity_publish.*
import kotlin.math.min

/**
 * REQUEST_PICK_VIDEO is passed to the video screen and matched in onActivityResult.
 */
private const val REQUEST_PICK_VIDEO = 1004
private const val LOCAL_IMAGE = 1001
private const val REQUEST_TOPIC = 1005
private const val REQUEST_PICK_LOCATION = 1006

/**
 * @description 发布帖子
 */
class PublishActivity : BaseActivity() {
    /**
     * Set in beforeCreate before any view exists. Every handler here changes this same instance
     * and puts it back into the live data, so the live data value and this field are the same
     * object.
     */
    lateinit var mPostBean: PostBean

    // 初始化图片按钮
    private val defaultList: List<Attachment> = listOf(
        Attachment(true, R.mipmap.img_add_video),
        Attachment(true, R.mipmap.img_add_image)
    )

    /**
     * Null until initImageAdapter assigns it. Until then, observer passes update the labels but
     * skip the grid because of the safe call.
     */
    var mBaseAdapter: ZBaseAdapter<Attachment>? = null

    /**
     * 选择图片时的最大数目
     */
    val maxCount = 9

    /**
     * 当前位置
     */
    private val mPoiAddressList: MutableList<PoiAddressBean> = mutableListOf()
    /**
     * Index of the chip last selected in address_container. -1 means none is selected, and tapping
     * the chip at this index again does nothing.
     */
    private var mLastIndex: Int = -1
    /**
     * Set when the address list screen is opened and cleared when a chip is selected. While it is
     * set, every observer pass unselects all chips.
     */
    private var isClearSelection = false

    /**
     * Takes the draft from the navigation params, or a new PostBean when none is given. It
     * publishes the draft, then observes it with this activity as lifecycle owner, so the observer
     * first runs once the activity has started and the layout exists.
     */
    override fun beforeCreate() {
        super.beforeCreate()
        mPostBean = CCUtil.getNavigateParam(this, "param_modify", PostBean())
        PostDraftLiveData.getInstance().value = mPostBean
        PostDraftLiveData.getInstance().observe(this, { bean ->
            // 更改按钮颜色
            val enable =
                !(bean.attachment.isNullOrEmpty() || bean.address.isNullOrEmpty() || bean.message.isNullOrEmpty())
            rightTv()?.isEnabled = enable

            //设置位置的字段
            publish_address_tv.text = bean.address
            if (isClearSelection){
                clearPreselectionState()
            }

            //设置列表
            val attachment = bean.attachment
            val newList = ArrayList<Attachment>()
            // With no attachments, the grid shows both add tiles (video, then image) and the video
            // mark. Otherwise it shows the attachments and hides the mark.
            if (attachment.isNullOrEmpty()) {
                newList.addAll(defaultList)
                //设置时长的样式
                video_mark.visibility = View.VISIBLE
            } else {
                //设置时长的样式
                video_mark.visibility = View.GONE
                //设置列表
                newList.addAll(attachment)
                // Example: 4 images give 5 tiles, the fifth being the add-image tile. 9 images
                // give 9 tiles with no add tile, and a video post gets no add tile at all.
                if (newList.size < maxCount && !bean.isVideo) {
                    newList.add(defaultList[1])
                }
            }
            mBaseAdapter?.replaceAll(newList)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter transition is set before super.onCreate, and the layout is set before
        // initViews, which uses the synthetic view accessors.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.silent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_activity_publish)
        initViews()
        // startLocation runs inside the block passed to requestLocation.
        requestLocation {
            startLocation()
        }
    }

    /**
     * The toolbar's right text acts as the publish button, and its clicks go to rightAction. Every
     * text change writes the text into mPostBean and publishes the draft, which also re-checks the
     * button state.
     */
    private fun initViews() {
        setToolbar(
            string(R.string.zj_cancel),
            0,
            string(R.string.sns_publish_title),
            string(R.string.zj_publish),
            R.drawable.selector_btn_main_color
        )
        rightTv()?.clickWithTrigger {
            rightAction(it)
        }

        //设置文本
        publish_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mPostBean.message = s.toString()
                PostDraftLiveData.getInstance().value = mPostBean
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // The adapter is built before refreshImages publishes the draft, so the observer pass that
        // follows has a grid to fill.
        initImageAdapter()

        //设置位置
        if (!mPostBean.address.isNullOrEmpty()) publish_address_tv.text = mPostBean.address
        //刷新附件
        if (!mPostBean.attachment.isNullOrEmpty()) refreshImages()
        //设置视频文案
        if (!mPostBean.message.isNullOrEmpty()) publish_input.setText(
            Html.fromHtml(mPostBean.message)
        )
    }

    /**
     * Checks run in order: some media (images or video), then an address, then a logged-in user.
     * Each failure shows a toast and stops. On success the author fields are filled, publishStart
     * is called, and the activity finishes right after it returns; no publish result is handled
     * here.
     */
    private fun rightAction(view: View) {
        //判断是否添加了图片或视频
        if (mPostBean.attachment.isNullOrEmpty() && mPostBean.videoAttachment.isNullOrEmpty()) {
            toast(string(R.string.sns_toast_check_media))
            return
        }
        //判断是否选择了其他位置
        if (mPostBean.address.isNullOrEmpty()) {
            toast(string(R.string.sns_toast_check_location))
            return
        }
        //开始发布
        if (user() != null) {
            mPostBean.uid = user()?.uid!!
            mPostBean.userName = user()?.userName
            mPostBean.isAuthor = true
            mPostBean.dateline = currentTime()
            mPostBean.thingsAroundStatus = 0

            publish().model.publishStart(this, mPostBean)

            finish()
            onCallUser("user_list")
        } else {
            toast("未获取到用户信息，请重新登录后重试")
        }
    }

    /**
     * 初始化图片适配器，提供方法让外部调用刷新图片
     */
    private fun initImageAdapter() {
        // This local list hides the field of the same name. It starts with both add tiles only
        // when the draft has no attachments; otherwise it is empty, and the observer's replaceAll
        // fills the grid.
        val defaultList = ArrayList<Attachment>()

        if (mPostBean.attachment.isNullOrEmpty()){
            defaultList.addAll(this.defaultList)
            video_mark.visibility = View.VISIBLE
        } else {
            video_mark.visibility = View.GONE
        }

        val zBaseAdapter: ZBaseAdapter<Attachment> =
            object : ZBaseAdapter<Attachment>(this@PublishActivity, R.layout.item_image, defaultList) {
                override fun onItemViewHolderCreated(viewHolder: ZBaseViewHolder, viewType: Int) {
                    // Three square columns share the screen width minus 40dp. Example: 1080 px
                    // wide at 3x density gives (1080 - 120) / 3 = 320 px per tile.
                    val itemSize = (HyScreenUtils.getScreenWidth() - HyScreenUtils.dp2px(40)) / 3
                    viewHolder.itemView.layoutParams?.width = itemSize
                    viewHolder.itemView.layoutParams?.height = itemSize
                }

                override fun onBind(
                    holder: ZBaseViewHolder,
                    viewType: Int,
                    position: Int,
                    item: Attachment
                ) {
                    val loadImg = ZImageLoader.with(context)
                    // The image source is chosen in order: the drawable for an add tile, the local
                    // file path for a local pick, otherwise the remote small image.
                    if (item.isRes) {
                        loadImg.load(item.resId)
                    } else {
                        if (item.isLocal) {
                            loadImg.load(item.localMedia?.path)
                        } else {
                            loadImg.load(item.small)
                        }
                    }
                    //显示每个文件的时长
                    val durationText = holder.findViewById(R.id.list_item_duration) as TextView
                    // On a video post every tile shows the duration of the first video attachment.
                    // On an image post the duration label is hidden.
                    if (mPostBean.isVideo) {
                        durationText.text = mPostBean.videoAttachment.first().videoDurationFormat
                        durationText.visibility = View.VISIBLE
                    } else {
                        durationText.visibility = View.GONE
                    }

                    loadImg.centerCrop()
                        .imageRadius(5)
                        .into(holder.findViewById(R.id.list_item_image) as ImageView)
                    //显示删除按钮
                    val markIcon = holder.findViewById(R.id.list_item_image_mark) as ImageView
                    // Add tiles have no delete mark.
                    markIcon.visibility = if (item.isRes) View.GONE else View.VISIBLE
                    //删除图片
                    markIcon.clickWithTrigger {
                        // Removes the tile from the adapter and the attachment from the draft, and
                        // on a video post also clears the video entry. refreshImages then
                        // publishes the draft, so the observer rebuilds the grid and its add
                        // tiles.
                        mBaseAdapter?.remove(holder.adapterPosition)
                        mPostBean.attachment.removeAt(position)
                        if (mPostBean.isVideo){
                            mPostBean.videoAttachment.clear()
                        }
                        refreshImages()
                    }
                }
            }
        //图片操作
        zBaseAdapter.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
            override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                // Tiles are told apart by isRes and resId. The add-image tile opens the image
                // picker, the other add tile opens the video picker, and a media tile either plays
                // the video or previews the images.
                if (zBaseAdapter.data[position].isRes) {
                    if (zBaseAdapter.data[position].resId == R.mipmap.img_add_image) {
                        //最多加9张图
                        val list = ArrayList<ZLocalMedia>()
                        // Only local attachments are passed to the picker as its current
                        // selection. Remote ones are left out.
                        for (attachment in mPostBean.attachment) {
                            if (attachment.isLocal) {
                                list.add(attachment.localMedia!!)
                            }
                        }
                        ZImagePicker.pickImage(
                            this@PublishActivity,
                            maxCount, list,
                            object : OnResultBackListener<ZLocalMedia> {
                                override fun onResult(result: MutableList<ZLocalMedia>) {
                                    // Example: picking 5 images sets showType to 3, and picking 2
                                    // sets it to 2.
                                    mPostBean.showType = min(3, result.size)
                                    mPostBean.addFiles(result)
                                    refreshImages()
                                }

                                override fun onCancel() {
                                }

                            })
                    } else {
                        //添加视频
                        ZImagePicker.pickVideo(
                            this@PublishActivity,
                            object : OnResultBackListener<ZLocalMedia> {
                                override fun onResult(list: MutableList<ZLocalMedia>) {
                                    // The waiting dialog is dismissed in onActivityResult when the
                                    // video screen returns.
                                    ZDialogHelper.with().waiting(this@PublishActivity)
                                    val media = list[0]
                                    VideoUtil.startVideoActivity(this@PublishActivity,list,REQUEST_PICK_VIDEO)
                                }

                                override fun onCancel() {

                                }

                            })
                    }
                } else {
                    //点击播放视频
                    if (mPostBean.isVideo){
                        // Plays the local file when the first video is local, otherwise its url.
                        // The thumbnail is the local video thumb, or an empty string when there is
                        // no local media.
                        var path = mPostBean.videoAttachment.first().url
                        if (mPostBean.videoAttachment.first().isLocal){
                            path = mPostBean.videoAttachment.first().localMedia.path
                        }
                        VideoUtil.startVideoPlayActivity(
                            this@PublishActivity,
                            path,
                            if (mPostBean.videoAttachment.first().localMedia == null) "" else mPostBean.videoAttachment.first().localMedia.videoThumb
                        )
                    } else {
                        //点击图片预览
                        val tempList = ArrayList<ZLocalMedia>()
                        // Builds the preview list in attachment order, wrapping remote items from
                        // their big and small urls. position matches this list because the add
                        // tile is always placed after the attachments.
                        for (attachment in mPostBean.attachment) {
                            if (attachment.isLocal) {
                                tempList.add(attachment.localMedia!!)
                            } else {
                                tempList.add(ZLocalMedia(attachment.big, attachment.small))
                            }
                        }
                        ZImagePicker.preview(
                            this@PublishActivity,
                            position,
                            tempList
                        )
                    }
                }
            }
        })

        //避免刷新的时候的闪烁
        publish_recycler.itemAnimator?.changeDuration = 0
        publish_recycler.itemAnimator?.removeDuration = 0

        //设置图片列表
        publish_recycler.layoutManager = MyGridLayoutManager(this, 3)
        publish_recycler.addItemDecoration(SpacesItemDecoration(HyScreenUtils.dp2px(5)))
        publish_recycler.adapter = zBaseAdapter

        // Assigned only after the RecyclerView is set up, so observer passes before this point
        // leave the grid alone.
        mBaseAdapter = zBaseAdapter

        //设置位置
        publish_address_tv.clickWithTrigger {
            toAddressList()
        }
    }

    /**
     * Publishing the draft makes the observer refresh the button, the address label and the grid
     * together.
     */
    private fun updateButton() {
        // 根据以上设置，更改button
        PostDraftLiveData.getInstance().value = mPostBean
    }

    /**
     * Fills the grid with the attachments directly, then publishes the draft. The observer then
     * replaces the list again, and a video post gets no add tile.
     */
    private fun setVideo() {
        // 根据以上设置，更新recyclerView
        mBaseAdapter?.replaceAll(mPostBean.attachment)
        updateButton()
    }

    private fun startLocation() {

    }

    /**
     * Only publishes the draft; the grid itself is rebuilt by the observer.
     */
    fun refreshImages() {
        updateButton()
    }

    /**
     * An empty address list hides and clears the container. Otherwise one selectable text chip is
     * built for each address, plus a trailing entry that opens the address list.
     */
    private fun initAddressView() {
        if (mPoiAddressList.isEmpty()) {
            address_container.removeAllViews()
            address_container.visibility = View.GONE
            return
        }

        val bean = PoiAddressBean()
        bean.text = "查看更多位置"
        // The extra entry is added to mPoiAddressList itself, so it is the last index, which the
        // click handler checks.
        mPoiAddressList.add(bean)

        address_container.visibility = View.VISIBLE
        address_container.removeAllViews()

        for (i in 0 until mPoiAddressList.size) {
            val textView = TextView(this)
            textView.setTextColor(
                resources.getColorStateList(R.color.selector_color_gray_2_black)
            )
            textView.textSize = 14f
            textView.background = drawable(R.drawable.selector_btn_select_main_color)
            textView.text = mPoiAddressList[i].text
            textView.gravity = Gravity.CENTER
            textView.setPadding(HyScreenUtils.dp2px(16), 0, HyScreenUtils.dp2px(16), 0)

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                HyScreenUtils.dp2px(30)
            )
            // Every chip but the last gets a 4dp right margin.
            if (i != mPoiAddressList.size - 1) {
                params.rightMargin = HyScreenUtils.dp2px(4)
            }
            // The last chip opens the address list. Tapping the chip already selected does
            // nothing. Any other chip is selected and its index remembered.
            textView.setOnClickListener {
                //处理查看更多位置
                if (i == mPoiAddressList.size - 1) {
                    toAddressList()
                    return@setOnClickListener
                }

                if (mLastIndex == i) return@setOnClickListener
                //处理选择
                setSelection(i)

                mLastIndex = i
            }

            address_container.addView(textView, params)
        }
    }

    /**
     * Setting the flag makes observer passes clear the chip selection until a chip is chosen
     * again.
     */
    private fun toAddressList() {
        isClearSelection = true
        onCallContainer(
            "component_sns",
            "sns_address",
            "AddressFragment",
            ToolbarConfig.builder().setTitle("选择位置").build()
        )
    }

    /**
     * Marks only the chip at position as selected and copies that address into the draft, then
     * publishes it.
     */
    private fun setSelection(position: Int) {
        isClearSelection = false
        //设置选中与不选中状态
        for (i in 0 until address_container.childCount) {
            val child = address_container.getChildAt(i)
            child.isSelected = i == position

            if (i == position) {
                val bean = mPoiAddressList[i]
                mPostBean.threadLng = bean.longitude
                mPostBean.threadLat = bean.latitude

                // The label joins the district, the business area and the place text with '·'. An
                // empty business area is skipped, and the text is skipped when it equals the
                // business area. Example: 'D', 'B', 'T' gives 'D·B·T'; with business area and text
                // both 'B', it gives 'D·B'.
                val showAddress = StringBuilder(bean.district.toString())
                if (!bean.businessArea.isNullOrEmpty()) {
                    if (showAddress.isNotEmpty()) showAddress.append("·")
                    showAddress.append(bean.businessArea.toString())
                }
                if (!TextUtils.equals(bean.businessArea, bean.text)) {
                    if (showAddress.isNotEmpty()) showAddress.append("·")
                    showAddress.append(bean.text)
                }
                publish_address_tv.text = showAddress
                mPostBean.address = publish_address_tv.text.toString()
                mPostBean.district = bean.district
                mPostBean.businessAreas = bean.businessArea
                mPostBean.detailAddress = bean.text

                PostDraftLiveData.getInstance().value = mPostBean
            }
        }
    }

    /**
     * Unselects every chip and resets mLastIndex, so the next tap on any chip counts as a new
     * selection.
     */
    private fun clearPreselectionState(){
        for (i in 0 until address_container.childCount) {
            val child = address_container.getChildAt(i)
            child.isSelected = false
        }
        mLastIndex = -1
    }

    override fun finish() {
        super.finish()
        // The exit transition is set after super.finish.
        overridePendingTransition(R.anim.silent, R.anim.slide_bottom_out)
    }

    /**
     * The waiting dialog is dismissed for every result. REQUEST_PICK_VIDEO is handled without
     * checking resultCode: a returned VideoBean with a non-empty mp4Path becomes a single local
     * video attachment with showType 16.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        ZDialogHelper.with().dismiss()

        when(requestCode) {
            REQUEST_PICK_VIDEO -> {
                if (data != null) {
                    val bean = data.getParcelableExtra<VideoBean>("extra_result")
                    val path = bean?.mp4Path
                    val thumbPath = bean?.thumbPath
                    // A missing bean gives a duration of 0.
                    val duration = bean?.mp4Duration ?: 0
                    if (!TextUtils.isEmpty(path)) {
                        val localMedia = ZLocalMedia(path,path)
                        localMedia.videoThumb = thumbPath
                        localMedia.duration = duration
                        mPostBean.isVideo = true
                        mPostBean.showType = 16
                        mPostBean.addFiles(mutableListOf(localMedia))
                        setVideo()
                    }

                    val message = bean?.message
                    if (!TextUtils.isEmpty(message)) {
                        // A non-empty message from the video screen replaces the input text, and
                        // the text watcher then copies it into mPostBean.message.
                        publish_input.setText(message)
                    }
                }
            }
        }
    }
}
