/*
 * Binds PostBean rows from a post feed into a list layout and wires each row's taps: location to a
 * map screen, images or video to a preview or player, the close menu, replies, sharing and the
 * author's profile. Four constructor flags set when the date, distance, close button and avatar
 * tap apply. onBind sets every view on each call, so recycled rows never keep state from an
 * earlier post. The one state that outlives a bind is mStateMap, which records expanded text by
 * layout position until resetState clears it. Reply and share results are written back into the
 * bound PostBean and the row is refreshed.
 */
package com.almefen.mod.sns.ui.adpter

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cc.shinichi.library.ImagePreview
import cn.bingoogolapple.badgeview.BGABadgeImageView
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.baidu.mapapi.model.LatLng
import com.almefen.base.BaseApplication
import com.almefen.base.BaseResponse
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.livedata.PostLiveData
import com.almefen.base.common.viewmodel.BaseViewModel
import com.almefen.base.common.viewmodel.PostViewModel
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.onCallSNS
import com.almefen.base.kotlin.extensions.onCallSNSContainer
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.third.mob.MobHelper
import com.almefen.base.ui.ZBaseAdapter
import com.almefen.base.ui.dialog.MyDialogConfig
import com.almefen.base.ui.dialog.MyDialogFragment
import com.almefen.base.ui.superadapter.SuperViewHolder
import com.almefen.base.utils.DateUtil
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.ToastHelper
import com.almefen.base.utils.VideoUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.utils.log.ZLog
import com.almefen.base.widget.ExpandableTextView
import com.almefen.base.widget.MultiImageView
import com.almefen.mod.sns.R
import com.almefen.mod.sns.ui.ReplyFragment
import com.dalmevik.fast.imageloader.ZCustomViewTarget
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.net.ResultBack
import com.qmuiteam.qmui.kotlin.onClick

open class SNSAdapter(
    context: Context,
    items: List<PostBean>,
    layoutResId: Int,
    clickable: Boolean = true,
    isDateShow: Boolean = false,
    isDistanceShow: Boolean = true,
    isDeleteShow: Boolean = true
) : ZBaseAdapter<PostBean>(
    context, items, layoutResId
) {
    /**
     * Uses the default row layout R.layout.sns_list_item and starts with an empty list that is
     * filled later.
     */
    constructor(
        context: Context,
        clickable: Boolean = true,
        isDateShow: Boolean = false,
        isDistanceShow: Boolean = true,
        isDeleteShow: Boolean = true
    ) : this(
        context,
        ArrayList(),
        R.layout.sns_list_item,
        clickable,
        isDateShow,
        isDistanceShow,
        isDeleteShow
    )

    /**
     * Same default layout as the constructor above, but takes an initial list.
     */
    constructor(
        context: Context,
        items: List<PostBean> = ArrayList(),
        clickable: Boolean = true,
        isDateShow: Boolean = false,
        isDistanceShow: Boolean = true,
        isDeleteShow: Boolean = true
    ) : this(
        context,
        items,
        R.layout.sns_list_item,
        clickable,
        isDateShow,
        isDistanceShow,
        isDeleteShow
    )

    /**
     * Has a public getter and a private setter, so it can only be assigned through
     * setOnCloseClickListener.
     */
    var onCloseListener: OnCloseClickListener? = null
        private set
    /**
     * Receives the first two close-menu choices (index 0 or 1); setRemoveOnMore installs a handler
     * that removes the row.
     */
    private var onMoreClickListener: OnMoreClickListener? = null

    /**
     * Expanded-text flags keyed by layout position, not by post, so a flag stays with the position
     * until resetState clears the map.
     */
    private val mStateMap: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * Read in onBind; when false, no click handler is attached to the author view.
     */
    private var isIconClickable = true
    private var isDateShow = false
    private var isDistanceShow = true
    private var isDeleteShow = true

    /**
     * Copies the constructor flags into fields so onBind can read them on every bind.
     */
    init {
        this.isIconClickable = clickable
        this.isDateShow = isDateShow
        this.isDistanceShow = isDistanceShow
        this.isDeleteShow = isDeleteShow
    }

    /**
     * Does nothing when the holder or item is null; otherwise each view is set in both branches
     * (shown or GONE) because holders are recycled.
     */
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: PostBean?) {
        if (holder != null && item != null) {
            val locationView: View? = holder.findViewById(R.id.locationView)
            // The two takeIf calls are exclusive, so the view is VISIBLE only for a non-empty
            // address and GONE otherwise.
            locationView?.takeIf { !item.address.isNullOrEmpty() }?.visibility = View.VISIBLE
            locationView?.takeIf { item.address.isNullOrEmpty() }?.visibility = View.GONE

            locationView?.clickWithTrigger {
                if (context is Activity) {
                    val gdLat: String? = item.threadLat
                    val gdLng: String? = item.threadLng
                    // A pair counts only when both its latitude and longitude strings are
                    // non-empty; otherwise the LatLng is null.
                    val gdLatLng = if (!gdLat.isNullOrEmpty() && !gdLng.isNullOrEmpty()) LatLng(gdLat.toDouble(), gdLng.toDouble()) else null

                    val bdLat: String? = item.threadBdLat
                    val bdLng: String? = item.threadBdLng
                    val bdLatLng = if (!bdLat.isNullOrEmpty() && !bdLng.isNullOrEmpty()) LatLng(bdLat.toDouble(), bdLng.toDouble()) else null

                    // The map screen needs both coordinate pairs; if either is missing, the tap
                    // does nothing.
                    if (bdLatLng != null && gdLatLng != null) {
                        val config = ToolbarConfig.builder()
                            .setTitle("导航")
                            .setBackText("关闭")
                            .setBackBgRes(0)
                            .build()

                        // Keeps the text after the last dot, e.g. "A.B.C" becomes "C"; an address
                        // with no dot is passed unchanged.
                        val targetAddress = item.address?.split(".")?.last().toString()
                        onCallSNSContainer("sns_map", "MapFragment", config, mutableMapOf(
                            "param_target_address" to targetAddress,
                            "param_gd_coordinate" to doubleArrayOf(gdLatLng.latitude, gdLatLng.longitude),
                            "param_bd_coordinate" to doubleArrayOf(bdLatLng.latitude, bdLatLng.longitude)
                        )
                        )
                    }
                }
            }

            //地址
            holder.setText(R.id.itemTitleTv, item.address)

            //距离
            val sb = StringBuilder()
            // An empty distance leaves the builder empty, so the label can be visible with blank
            // text.
            if (!item.distance.isNullOrEmpty()) {
                sb.append(item.distance)
                sb.append("km")
            }

            //时间
            val timeAndDistanceTv = holder.findViewById(R.id.distanceTv) as TextView
            // The label is shown if either flag is set, but it holds only one value: the date wins
            // over the distance. With isDateShow false, isDistanceShow true and distance "3.2",
            // the text is "3.2km".
            val timeAndDistanceShow = isDateShow || isDistanceShow
            timeAndDistanceTv.visibility = if (timeAndDistanceShow) {
                View.VISIBLE
            } else {
                View.GONE
            }
            val timeAndDistanceText = if (timeAndDistanceShow) {
                if (isDateShow) {
                    DateUtil.formatFriendlyMonthDay(false, item.dateline)
                } else if (isDistanceShow) {
                    sb.toString()
                } else {
                    ""
                }
            } else {
                ""
            }
            timeAndDistanceTv.text = timeAndDistanceText

            //关闭
            val itemCloseTv = holder.findViewById<View>(R.id.itemCloseTv)
            // The close button appears only when deletion is enabled and the post belongs to
            // someone other than the current user.
            if (isDeleteShow && user()!!.uid != item.uid) {
                itemCloseTv.visibility = View.VISIBLE
                val items = listOf("不感兴趣", "不看该作者", "举报")
                itemCloseTv.clickWithTrigger {
                    ZDialogHelper.with().showDialogList(context as AppCompatActivity, "", items,
                        { _, position ->
                            when (position) {
                                // Choices 0 and 1 go to the listener with the clicked view, the
                                // row's layout position and the choice index; choice 2 only shows
                                // a toast.
                                0, 1 -> onMoreClickListener?.onMore(it, layoutPosition, position)
                                2 -> ToastHelper.with(context).showCenter("举报成功，感谢您的反馈")
                            }
                        }, { })
                }

            } else {
                itemCloseTv.visibility = View.GONE
            }

            //图片
            val attachment = item.attachment
            // previewUrls collects the big URL of every attachment, not just the three shown in
            // the grid.
            val multiImageView = holder.findViewById(R.id.multiIv) as MultiImageView?
            val previewUrls = arrayListOf<String>().apply {
                attachment?.let {
                    for (imgModel in it) {
                        add(imgModel.big)
                    }
                }
            }

            if (attachment.isNotEmpty()) {
                multiImageView?.visibility = View.VISIBLE
                // The grid shows at most three attachments; with five, it shows the first three.
                multiImageView?.setList(attachment.takeIf { it.size > 3 }?.subList(0, 3) ?: attachment)
                multiImageView?.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // A video post plays its first video attachment, with the first preview
                        // URL as the cover. Otherwise the image preview opens at the tapped index
                        // within the full URL list.
                        if (item.isVideo) {
                            if (context is Activity) {
                                VideoUtil.startVideoPlayActivity(
                                    context as Activity,
                                    item.videoAttachment.first().url,
                                    previewUrls[0]
                                )
                            }
                        } else {
                            ImagePreview.defaultConfig(context, position)
                                .setImageList(previewUrls)
                                .start()
                        }
                    }
                })
            } else {
                multiImageView?.visibility = View.GONE
            }

            val imgCountTv = holder.findViewById(R.id.imgCountTv) as TextView
            // Counts the attachments beyond the three in the grid: five attachments show "+2".
            if (attachment.isNullOrEmpty().not() && attachment.size > 3) {
                imgCountTv.visibility = View.VISIBLE
                imgCountTv.text = "+${attachment.size - 3}"
            } else {
                imgCountTv.visibility = View.GONE
            }

            //内容
            val itemContentTv = holder.findViewById(R.id.itemContentTv) as ExpandableTextView
            // Expansion only goes one way: once the position is marked true, later taps return
            // early and the text is never collapsed by a tap.
            itemContentTv.clickWithTrigger {
                if (mStateMap.containsKey(layoutPosition) && mStateMap[layoutPosition]!!) {
                    return@clickWithTrigger
                }
                mStateMap[layoutPosition] = true
                itemContentTv.toggle()
            }
            // Restores the expanded or collapsed state from mStateMap, because a recycled view may
            // still show another row's state.
            updateContent(holder, item, layoutPosition, itemContentTv)

            //头像
            val itemUserIv = holder.findViewById(R.id.itemUserIv) as ImageView
            ZImageLoader.with(context)
                .load(item.realavatar)
                .centerCrop()
                .circle()
                .cacheStrategy(2)
                .into(itemUserIv)

            // The duration badge is shown only for a video post that has at least one video
            // attachment.
            val videoContainer = holder.findViewById<View>(R.id.item_video_duration_view)
            if (item.isVideo) {
                if (!item.videoAttachment.isNullOrEmpty()) {
                    val videoDurationTv = holder.findViewById(R.id.item_video_duration_tv) as TextView
                    videoDurationTv.text = item.videoAttachment?.get(0)?.durationFormat
                    videoContainer.visibility = View.VISIBLE
                    // Padding is removed when there is no duration text, so an empty badge takes
                    // no extra space.
                    if (!videoDurationTv.text.isNullOrEmpty()) {
                        videoDurationTv.setPadding(HyScreenUtils.dp2px(4), 0, HyScreenUtils.dp2px(4), 0)
                    } else {
                        videoDurationTv.setPadding(0, 0, 0, 0)
                    }

                    // Shifts the badge left by the width left over after 64dp and the media width,
                    // which is 60% of the screen for wide video and 45% otherwise. With a 1080px
                    // screen and 64dp = 192px: wide gives -(1080-192-648) = -240px, and tall gives
                    // -(1080-192-486) = -402px.
                    if (item.videoAttachment.first().width > item.videoAttachment.first().height) {
                        videoContainer.translationX = -(
                                HyScreenUtils.getScreenWidth() - HyScreenUtils.dp2px(64) - HyScreenUtils.getScreenWidth() * 0.6f
                                )

                    } else {
                        videoContainer.translationX = -(
                                HyScreenUtils.getScreenWidth() - HyScreenUtils.dp2px(64) - HyScreenUtils.getScreenWidth() * 0.45f
                                )
                    }

                } else {
                    videoContainer.visibility = View.GONE
                }
            } else {
                videoContainer.visibility = View.GONE
            }

            //名字
            holder.setText(R.id.itemUsername, item.userName)

            //评论
            val itemReplyTv = holder.findViewById(R.id.itemReplyTv) as TextView
            val itemShareTv = holder.findViewById(R.id.itemShareTv) as BGABadgeImageView

            // 0 shows blank, 5 shows "5", and 150 shows "99+".
            if (item.replies > 0) {
                itemReplyTv.text = if (item.replies > 99) "99+" else {
                    item.replies.toString()
                }
            } else {
                itemReplyTv.text = ""
            }

            (itemReplyTv.parent as? View)?.onClick {
                if (context is AppCompatActivity) {
                    // With existing replies, the reply list opens; when it is dismissed with a
                    // post, that post replaces this row's data. With no replies, an input dialog
                    // opens and its text is sent through reply().
                    if (item.replies > 0) {
                        val replyFragment = ReplyFragment.newInstance(item)
                        replyFragment.onDismissAction = object : ReplyFragment.OnDismissAction {
                            override fun onDismiss(postBean: PostBean?) {
                                if (postBean != null) set(layoutPosition, postBean)
                            }
                        }
                        replyFragment.show((context as AppCompatActivity).supportFragmentManager, "Reply")
                    } else {
                        ZDialogHelper.with().showBottomMenu(context as AppCompatActivity,
                            MyDialogConfig.builder().setStyle(MyDialogConfig.INPUT_REPLY).build(),
                            object : MyDialogFragment.OnButtonClickListener {
                                override fun onButtonClicked(view: View, text: String) {
                                    reply(text, item, layoutPosition)
                                }
                            }
                        )
                    }
                }
            }

            itemShareTv.clickWithTrigger {
                share(item)
            }

            //跳转个人信息
            if (isIconClickable) {
                // Skipped when isIconClickable is false, so no handler is attached to the author
                // view.
                holder.findViewById<View>(R.id.itemUserView).clickWithTrigger {
                    onCallSNS("sns_person", mutableMapOf("param_user_id" to item.uid))
                }
            }
        }
    }

    /**
     * Clears all expanded flags; since keys are positions, they otherwise carry over to whatever
     * post later sits at that position.
     */
    fun resetState() {
        mStateMap.clear()
    }

    fun setOnCloseClickListener(onCloseClickListener: OnCloseClickListener) {
        onCloseListener = onCloseClickListener
    }

    fun getOnMoreClickListener(): OnMoreClickListener? {
        return onMoreClickListener
    }

    fun setOnMoreClickListener(onMoreListener: OnMoreClickListener) {
        onMoreClickListener = onMoreListener
    }

    /**
     * The close menu's handling shared by the home feed and the recommend list: the row is removed
     * and the choice's toast shown.
     */
    fun setRemoveOnMore() {
        setOnMoreClickListener(object : OnMoreClickListener {
            override fun onMore(view: View, itemPosition: Int, morePosition: Int) {
                // The row is removed only if the captured position is still inside data, e.g. not
                // after earlier rows were removed.
                if (itemPosition >= 0 && data.size > itemPosition) {
                    removeAt(itemPosition)
                }
                if (morePosition == 0) {
                    ToastHelper.with(context).showCenter("将为您减少推荐此类内容")
                } else if (morePosition == 1) {
                    ToastHelper.with(context).showCenter("已为您屏蔽此人内容")
                }
            }

        })
    }

    /**
     * The available text width is the screen width minus 40dp.
     */
    private fun updateContent(holder: SuperViewHolder, item: PostBean, position: Int, contentTv: ExpandableTextView) {
        // 1: expanded, 0: collapsed
        val isExpand = if (mStateMap.containsKey(position) && mStateMap[position]!!) ExpandableTextView.STATE_EXPAND else ExpandableTextView.STATE_SHRINK
        // Only leading and trailing newlines, tabs and carriage returns are trimmed; inner line
        // breaks are kept.
        val content = item.message?.trim('\n', '\t', '\r')
        contentTv.updateForRecyclerView(
            content,
            HyScreenUtils.getScreenWidth() - HyScreenUtils.dp2px(20 + 20),
            isExpand
        )
    }

    /**
     * Sends the current user's reply to the post. Success is judged by the response's isSuccess
     * flag, not only by the onSuccess callback.
     */
    private fun reply(content: String, item: PostBean, position: Int) {
        // Gets the model through a PostViewModel created on the application, not on the hosting
        // screen.
        val model = BaseViewModel.create(BaseApplication.getInstance(), PostViewModel::class.java).model
        model.reply(item.uid, false, context, item.pid, user()!!.uid, user()?.userName, user()?.salf, content, null, object : ResultBack<BaseResponse<PostBean>>() {
            override fun onSuccess(t: BaseResponse<PostBean>) {
                if (t.isSuccess) {
                    ToastHelper.with(context).showSuccess(true, "评论成功")
                    // Bumps the local count instead of reloading, so the counter updates at once.
                    item.replies += 1
                    // headerLayoutCount is added because adapter positions count header views,
                    // while position is a position in the data list.
                    notifyItemChanged(position + headerLayoutCount)

                } else {
                    // A response that arrives but reports failure is routed to onFailure, so both
                    // cases show the same error toast.
                    onFailure(t.code, t.message)

                }
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                toast("Error$code：$errorMsg")
            }

        })
    }

    /**
     * Menu index 0 shares to moments; any other index shares to a single chat. The share image is
     * loaded first and then passed on through item.shareWx.
     */
    private fun share(item: PostBean) {
        if (context is AppCompatActivity) {
            ZDialogHelper.with().showBottomMenu(context as AppCompatActivity,
                MyDialogConfig.builder().setStyle(MyDialogConfig.SHARE).build(),
                object : MyDialogFragment.OnItemClickListener {
                    override fun onItemClicked(view: View, position: Int) {
                        var platformName = Wechat.NAME
                        if (position == 0) {
                            platformName = WechatMoments.NAME
                        }
                        val imgUrl = item.shareWx?.imgUrl
                        ZImageLoader.with(context)
                            .load(imgUrl)
                            .into(object : ZCustomViewTarget<View, BitmapDrawable>(view) {
                                // If the image fails to load, the app icon is used as the share
                                // bitmap, so sharing still goes ahead.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    ZDialogHelper.with().dismiss()
                                    // If shareWx is null, no bitmap is set, but
                                    // share(platformName, item) is still called.
                                    item.shareWx?.bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_app_icon)
                                    share(platformName, item)
                                }

                                override fun onResourceReady(resource: BitmapDrawable) {
                                    ZDialogHelper.with().dismiss()
                                    item.shareWx?.bitmap = resource.bitmap
                                    share(platformName, item)
                                }

                            })
                    }
                }
            )
        }
    }

    /**
     * Hands the post's shareWx to MobHelper for the chosen platform and reports the result in a
     * toast.
     */
    private fun share(platformName: String, item: PostBean) {
        ZLog.i("开始分享")
        MobHelper.share(platformName, item.shareWx, object : ResultBack<BaseResponse<String>>() {
            override fun onSuccess(t: BaseResponse<String>) {
                toast(t.message)
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                toast("Error$code：$errorMsg")
            }

        })
        // Runs after MobHelper.share returns, whether or not either result callback has fired yet.
        PostLiveData.getInstance().syncShare(context, item.tid)
    }

    interface OnCloseClickListener {
        /**
         * Callback type for the close listener; it takes the view, the position and the post.
         */
        fun onClose(view: View, position: Int, item: PostBean)
    }

    interface OnMoreClickListener {
        /**
         * position is the row's layout position and morePosition is the chosen menu index.
         */
        fun onMore(view: View, position: Int, morePosition: Int)
    }

}
