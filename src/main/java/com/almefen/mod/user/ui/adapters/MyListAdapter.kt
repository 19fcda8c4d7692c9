/*
 * Binds the user's own posts into list rows, turning each post's thingsAroundStatus into a status
 * label, an icon and a set of visible controls. onBind first hides every optional control, then
 * turns some back on per status, and attaches the share, republish/modify and delete click
 * handlers. Sharing goes through share(item), which shows a menu and loads the share image, and
 * then share(platformName, item), which calls MobHelper and syncs the share. The adapter's data
 * list and the publish model from publish() are the shared state that the republish and delete
 * actions change.
 */
package com.almefen.mod.user.ui.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.common.livedata.PostLiveData
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.onCallSNS
import com.almefen.base.kotlin.extensions.publish
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.third.mob.MobHelper
import com.almefen.base.ui.ZBaseAdapter
import com.almefen.base.ui.dialog.MyDialogConfig
import com.almefen.base.ui.dialog.MyDialogFragment
import com.almefen.base.ui.superadapter.SuperViewHolder
import com.almefen.base.utils.DateUtil
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.SpanUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.utils.log.ZLog
import com.almefen.mod.user.R
import com.dalmevik.fast.imageloader.ZCustomViewTarget
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.net.ResultBack
import com.qmuiteam.qmui.widget.popup.QMUIPopup

/**
 * 我想法帖子
 */
class MyListAdapter(context: Context, items: List<PostBean>) :
        ZBaseAdapter<PostBean>(context, items, R.layout.user_my_list_item) {

    /**
     * Skips binding when the holder or post is null or the post has no user name. Otherwise each
     * visibility, text and listener the row can show is reset and then set again from the post,
     * because the same views are reused for other posts.
     */
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: PostBean?) {
        if (holder == null || item == null || item.userName.isNullOrEmpty()) return
        val itemIv = holder.findViewById<ImageView>(R.id.item_iv)
        holder.setVisibility(R.id.item_video_iv, if (item.isVideo) View.VISIBLE else View.GONE)
        // With no attachment the loader gets an empty string. Otherwise the first attachment
        // decides the source: its local media path while it is still local, else its small image
        // URL.
        val attIsEmpty = item.attachment == null || item.attachment.isEmpty()
        ZImageLoader.with(context)
                .load(if (attIsEmpty) "" else
                    if (item.attachment.first().isLocal) item.attachment.first().localMedia?.path
                    else item.attachment.first().small)
                .imageRadius(5)
                .centerCrop()
                .into(itemIv)
        holder.setText(R.id.item_title, item.message)
        holder.setText(R.id.item_date_tv, DateUtil.formatFriendlyDate(item.dateline))
        // errorReason, stateDescribe and stateIcon collect the status text and icon in the when
        // block below, and are written to the views only after it.
        var errorReason = ""
        val stateDescribe = StringBuilder()
        var stateIcon = 0
        // The reason text color and background are the same for every status.
        val textColor = R.color.title
        val backgroundResource = R.color.transparent


        val shareView = holder.findViewById<View>(R.id.item_share_btn)
        val earningView = holder.findViewById<TextView>(R.id.item_earnings_tv)
        (earningView.parent as? View)?.apply { this.visibility = View.GONE }
        holder.setVisibility(R.id.item_state_pgb, View.GONE)
        holder.setVisibility(R.id.item_state_iv, View.GONE)
        holder.setVisibility(R.id.item_fail_view, View.GONE)
        holder.setVisibility(R.id.item_delete_btn, View.GONE)
        shareView.visibility = View.GONE

        // thingsAroundStatus picks the row state: 0 is publishing; a negative value is a failed
        // publish with errorMsg as reason; 1 is under review; 2 is rejected with an optional
        // reason; 3 is accepted, with share and earnings. Any other value only shows the state
        // icon view, with resource 0.
        when (item.thingsAroundStatus) {
            0 -> {
                holder.setVisibility(R.id.item_state_pgb, View.VISIBLE)
                stateDescribe.append("发布中")
            }
            in -Int.MAX_VALUE..-1 -> {
                holder.setVisibility(R.id.item_fail_view, View.VISIBLE)
                holder.setVisibility(R.id.item_state_iv, View.VISIBLE)
                holder.setVisibility(R.id.item_delete_btn, View.VISIBLE)
                stateIcon = R.mipmap.ic_state_failure
                stateDescribe.append("发布失败:")
                errorReason = item.errorMsg
            }
            1 -> {
                holder.setVisibility(R.id.item_state_iv, View.VISIBLE)
                stateIcon = R.mipmap.ic_state_checking
                stateDescribe.append("审核中")
            }
            2 -> {
                holder.setVisibility(R.id.item_state_iv, View.VISIBLE)
                holder.setVisibility(R.id.item_fail_view, View.VISIBLE)
                holder.setVisibility(R.id.item_delete_btn, View.VISIBLE)
                stateIcon = R.mipmap.ic_state_not_pass
                stateDescribe.append("未通过")
                // The colon is added only when a reason exists, so an empty reason leaves just the
                // label.
                if (!item.thingsReason.isNullOrEmpty()) {
                    stateDescribe.append(":")
                    errorReason = item.thingsReason!!
                }
            }
            3 -> {
                holder.setVisibility(R.id.item_state_iv, View.VISIBLE)
                stateIcon = R.mipmap.ic_state_pass
                stateDescribe.append("已收录")
                holder.setVisibility(R.id.item_fail_view, View.VISIBLE)
                shareView.visibility = View.VISIBLE
                (earningView.parent as? View)?.apply { this.visibility = View.VISIBLE }
                //金额
                val builder = SpannableStringBuilder()
                if (!item.profit?.thingsProfit.isNullOrEmpty()) {
                    builder.append("基础收入")
                            .append(SpanUtil.foreGroundColorSpan(item.profit?.thingsProfit, context.resources.getColor(R.color.red)))
                }
                if (!item.profit?.shareProfit.isNullOrEmpty()) {
                    builder.append("　流量收入")
                            .append(SpanUtil.foreGroundColorSpan(item.profit?.shareProfit, context.resources.getColor(R.color.red)))
                }
                earningView.text = builder
                // The tip icon opens a dark popup with an arrow, anchored to the tapped view. It
                // shows the share people counts and money for the two WeChat targets from
                // item.profit, and is built anew on each tap.
                holder.findViewById<View>(R.id.item_earnings_tip).clickWithTrigger {
                    val popup = QMUIPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    popup.bgColor(Color.parseColor("#E6000000"))
                            .arrow(true)
                            .arrowSize(HyScreenUtils.dp2px(10), HyScreenUtils.dp2px(5))
                            .radius(HyScreenUtils.dp2px(5))
                            .animStyle(0)
                            .customAnimStyle(R.anim.fade_in)
                    val contentView = View.inflate(context, R.layout.user_share_popup_tips, null)
                    val wxSum = contentView.findViewById<TextView>(R.id.share_popup_wx_sum)
                    val momentsSum = contentView.findViewById<TextView>(R.id.share_popup_moments_sum)
                    val wxMoney = contentView.findViewById<TextView>(R.id.share_popup_wx_money)
                    val momentsMoney = contentView.findViewById<TextView>(R.id.share_popup_moments_money)
                    wxSum.text = item.profit?.shareWxAppMessagePeople
                    momentsSum.text = item.profit?.shareWxTimelinePeople
                    wxMoney.text = item.profit?.shareWxAppMessageMoney
                    momentsMoney.text = item.profit?.shareWxTimelineMoney
                    popup.view(contentView)
                    popup.show(it)
                }
            }
            else -> {
                holder.setVisibility(R.id.item_state_iv, View.VISIBLE)
            }
        }
        // The share listener follows the visibility set above: only accepted posts get one. Other
        // posts have it cleared, so a reused row does not share the wrong post.
        when (shareView.visibility) {
            View.VISIBLE -> {
                shareView.clickWithTrigger {
                    share(item)
                }
            }
            else -> {
                shareView.setOnClickListener(null)
            }
        }
        holder.setImageResource(R.id.item_state_iv, stateIcon)
        holder.setText(R.id.item_state_tv, stateDescribe)
        val reason = holder.findViewById<TextView>(R.id.item_reason_tv)
        reason.text = errorReason
        reason.setTextColor(context.resources.getColor(textColor))
        reason.textSize = 14F
        holder.setBackgroundResource(R.id.item_reason_tv, backgroundResource)
        // The publishing and reviewing states (0 and 1) draw the state label gray; all others use
        // the title color.
        holder.setTextColor(R.id.item_state_tv, if (item.thingsAroundStatus in 0..1) context.resources.getColor(R.color.gray)
        else
            context.resources.getColor(R.color.title)
        )

        val republishBtn = holder.findViewById<TextView>(R.id.item_republish_btn)
        // When item.code is below zero, the post at the bind-time position is set back to status 0
        // so the row redraws as publishing. The publish model then starts the publish and receives
        // the post. Otherwise the post is sent to the sns_publish route under param_modify.
        republishBtn.clickWithTrigger {
            if (item.code < 0) {
                data[layoutPosition].thingsAroundStatus = 0
                // notifyItemChanged is posted, so it runs after the current click handling rather
                // than inside it.
                republishBtn.post {
                    notifyItemChanged(layoutPosition)
                }
                republishBtn.publish().model
                        .publishStart(republishBtn.context, item)
                republishBtn.publish().model
                        .postValue(mutableListOf(item))
            } else {
                onCallSNS("sns_publish", mutableMapOf("param_modify" to item))
            }
        }
        // The label matches the click branch above: republish for a negative code, modify
        // otherwise.
        republishBtn.text = if (item.code < 0) republishBtn.context.resources.getString(R.string.zj_republish)
        else republishBtn.context.resources.getString(R.string.zj_modify)

        // The button is shown only when updateStatus is exactly 1.
        republishBtn.visibility = if (item.updateStatus != 1) View.GONE else View.VISIBLE
        holder.findViewById<View>(R.id.item_delete_btn).clickWithTrigger {
            if (item.thingsAroundStatus > 0) { // 已审核完毕的想法删除走网络请求
                // A waiting dialog is shown only when the context is an AppCompatActivity. The row
                // is removed by its current adapterPosition rather than the bind-time position,
                // since rows may have shifted by then.
                if (context is AppCompatActivity) ZDialogHelper.with().waiting(context as AppCompatActivity)
                PostLiveData.instance.delete(context, item.tid, object : ResultBack<BaseResponse<Any?>>() {
                    override fun onSuccess(t: BaseResponse<Any?>) {
                        if (t.isSuccess) {
                            this@MyListAdapter.remove(holder.adapterPosition)
                            CacheManager.delPublish()
                        } else {
                            // A response that is not successful is routed to onFailure, which
                            // dismisses the dialog and toasts the code and message. The dismiss
                            // after this branch then runs a second time.
                            onFailure(t.code, t.message)
                        }
                        ZDialogHelper.with().dismiss()
                    }

                    override fun onFailure(code: Int, errorMsg: String?) {
                        ZDialogHelper.with().dismiss()
                        toast("Error$code：$errorMsg")
                    }
                })
            } else { // 发布中、发布失败:本地删除并清空发布队列
                // For posts with a status of 0 or below, the row and the cached publish are
                // dropped and the publish model is emptied, with no network call.
                this@MyListAdapter.remove(holder.adapterPosition)
                CacheManager.delPublish()
                this@MyListAdapter.publish().model.value = arrayListOf()
            }
        }
    }

    /**
     * Opens the share bottom menu only when the context is an AppCompatActivity; otherwise nothing
     * happens.
     */
    private fun share(item: PostBean) {
        if (context is AppCompatActivity) {
            ZDialogHelper.with()
                    .showBottomMenu(context as AppCompatActivity, MyDialogConfig.builder().setStyle(MyDialogConfig.SHARE).build(),
                            object : MyDialogFragment.OnItemClickListener {
                                override fun onItemClicked(view: View, position: Int) {
                                    // Menu position 0 maps to WeChat Moments; every other position
                                    // maps to WeChat chat.
                                    val platformName = if (position == 0) WechatMoments.NAME else Wechat.NAME
                                    // The share image is loaded before sharing, and a failed load
                                    // falls back to the app icon bitmap, so the share goes ahead
                                    // either way. If shareWx is null, no bitmap is set but the
                                    // share still runs.
                                    ZImageLoader
                                            .with(context)
                                            .load(item.shareWx?.imgUrl)
                                            .into(object : ZCustomViewTarget<View, BitmapDrawable>(view) {
                                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                                    super.onLoadFailed(errorDrawable)
                                                    ZDialogHelper.with().dismiss()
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
                            })
        }
    }

    /**
     * Starts the platform share through MobHelper and toasts either the result message or the
     * error code and message.
     */
    fun share(platformName: String, item: PostBean) {
        ZLog.i("开始分享")
        MobHelper.share(platformName, item.shareWx, object : ResultBack<BaseResponse<String>>() {
            override fun onSuccess(t: BaseResponse<String>) {
                toast(t.message)
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                toast("Error$code：$errorMsg")
            }
        })
        // The share sync request is sent right after the share starts, without waiting for the
        // share callback.
        PostLiveData.instance.syncShare(context, item.tid)
    }
}
