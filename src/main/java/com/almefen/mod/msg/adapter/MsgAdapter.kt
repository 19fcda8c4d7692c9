/*
 * Renders message list items: the view-type mapping sends prompt messages to either a reply layout
 * or a system layout, and onBind fills notice rows while chat rows are left unbound. Each notice
 * row shows HTML text in an ExpandableTextView, and whether it is expanded is kept in mStateMap,
 * keyed by layout position. Reply rows also load the sender's avatar and first attachment. They
 * have a reply button whose input dialog sends the typed text through reply(). Because the map is
 * keyed by position rather than by item, resetState empties it so stale expansion flags do not
 * carry over to other items.
 */
package com.almefen.mod.msg.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.almefen.base.BaseApplication
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.db.room.entity.MessageBean
import com.almefen.base.common.db.room.entity.MessageConfig
import com.almefen.base.common.viewmodel.BaseViewModel
import com.almefen.base.common.viewmodel.PostViewModel
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.onCallSNS
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.ZBaseAdapter
import com.almefen.base.ui.dialog.MyDialogConfig
import com.almefen.base.ui.dialog.MyDialogFragment
import com.almefen.base.ui.superadapter.IMulItemViewType
import com.almefen.base.ui.superadapter.SimpleMulItemViewType
import com.almefen.base.ui.superadapter.SuperViewHolder
import com.almefen.base.utils.DateUtil
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.ToastHelper
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.widget.ExpandableTextView
import com.almefen.mod.msg.R
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.net.ResultBack

class MsgAdapter(context: Context, mulItemViewType: IMulItemViewType<MessageBean>?) : ZBaseAdapter<MessageBean>(context, mulItemViewType) {
    /**
     * Holds expansion flags per layout position. Entries are only ever set to true, by a tap, and
     * a missing key is read as collapsed.
     */
    private val mStateMap = mutableMapOf<Int, Boolean>()

    override fun offerMultiItemViewType(): IMulItemViewType<MessageBean> {
        return object : SimpleMulItemViewType<MessageBean>() {

            // Type 3 is split into 32 (from the reply sender) and 31 (everything else)
            override fun getItemViewType(position: Int, item: MessageBean): Int {
                return if (item.messageType == MessageConfig.Type.PROMPT) {
                    if (item.senderUid == MessageConfig.AdminID.REPLY) {
                        MessageConfig.Type.PROMPT_REPLY
                    } else {
                        MessageConfig.Type.PROMPT_SYS
                    }
                } else {
                    item.messageType
                }
            }

            /**
             * Only PROMPT_REPLY gets the reply layout. Every other view type, including CHAT and
             * PROMPT_SYS, inflates msg_sys_item.
             */
            override fun getLayoutId(viewType: Int): Int {
                return when (viewType) {
                    MessageConfig.Type.PROMPT_REPLY -> R.layout.msg_reply_item
                    else -> R.layout.msg_sys_item
                }
            }

        }
    }

    /**
     * A null holder or item skips binding. View types other than CHAT, PROMPT_SYS and PROMPT_REPLY
     * are not bound here.
     */
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: MessageBean?) {
        holder ?: return
        item ?: return
        when (viewType) {
            MessageConfig.Type.CHAT -> {
                bindChatData(holder, viewType, layoutPosition, item)
            }
            MessageConfig.Type.PROMPT_SYS, MessageConfig.Type.PROMPT_REPLY -> {
                bindNoticeData(holder, viewType, layoutPosition, item)
            }
        }
    }

    private fun bindChatData(holder: SuperViewHolder, viewType: Int, layoutPosition: Int, item: MessageBean) {
        // 暂时不做聊天类数据
    }

    private fun bindNoticeData(holder: SuperViewHolder, viewType: Int, layoutPosition: Int, item: MessageBean) {

        val expandableTextView = holder.findViewById<ExpandableTextView>(R.id.msg_item_content)
        // A position never tapped has no entry, so it binds as STATE_SHRINK.
        val expanded = if (mStateMap.containsKey(layoutPosition))
            mStateMap[layoutPosition]!!
        else {
            false
        }
        // A non-empty eventMessage takes priority over message, and the text is parsed as HTML.
        // The width given is the screen width minus 130dp. For example, on a 1080px screen at
        // density 3, that is 1080 - 390 = 690px.
        expandableTextView.updateForRecyclerView(
                Html.fromHtml(
                        if (item.eventMessage != null && !item.eventMessage!!.isEmpty()) {
                            item.eventMessage!!
                        } else {
                            item.message
                        }),
                HyScreenUtils.getScreenWidth() - HyScreenUtils.dp2px(130),
                if (expanded) ExpandableTextView.STATE_EXPAND else ExpandableTextView.STATE_SHRINK)

        // The tap can only expand: once the position is marked true, later taps do nothing. The
        // listener captures this bind's layoutPosition, so it is re-attached on each bind.
        expandableTextView.clickWithTrigger {
            if (mStateMap[layoutPosition] != true) {
                mStateMap[layoutPosition] = true
                expandableTextView.toggle()
            }
        }


        holder.setText(R.id.msg_item_time, DateUtil.formatDayTime(false, item.dateline))

        // The avatar, thumbnail, username and reply button views below are only looked up for
        // PROMPT_REPLY rows, which use msg_reply_item.
        if (viewType == MessageConfig.Type.PROMPT_REPLY) {
            val userIcon = holder.findViewById<ImageView>(R.id.reply_item_icon)

            if (!TextUtils.isEmpty(item.userAvatar)) {
                ZImageLoader.with(context)
                        .load(item.userAvatar)
                        .circle()
                        .centerCrop()
                        .into(userIcon)
            } else {
                ZImageLoader.with(context)
                        .load(item.userAvatar)
                        .circle()
                        .centerCrop()
                        .into(userIcon)
            }
            // Tapping the avatar opens "sns_person", passing the sender's userId as
            // "param_user_id".
            userIcon.clickWithTrigger {
                onCallSNS("sns_person", mutableMapOf("param_user_id" to item.userId))
            }
            // Only the first attachment's small image is shown. With no attachments, a transparent
            // drawable is loaded instead, so a recycled row does not keep the previous item's
            // thumbnail.
            if (!item.eventBeAttachments.isNullOrEmpty()) {
                val imgPath = item.eventBeAttachments?.first()?.small
                ZImageLoader.with(context)
                        .load(imgPath)
                        .imageRadius(5)
                        .centerCrop()
                        .into(holder.findViewById<ImageView>(R.id.reply_item_iv))
            } else {
                ZImageLoader.with(context)
                        .load(R.drawable.transparent)
                        .imageRadius(5)
                        .centerCrop()
                        .into(holder.findViewById<ImageView>(R.id.reply_item_iv))

            }

            holder.setText(R.id.reply_item_username, item.username)
            val myReplyTv = holder.findViewById<TextView>(R.id.reply_item_my_reply)
            // For an isFirst item the "my comment" line is hidden. Otherwise it shows
            // eventBeMessage after the prefix.
            if (item.isFirst) {
                myReplyTv.visibility = View.GONE
            } else {
                myReplyTv.text = "我的评论：${item.eventBeMessage}"
                myReplyTv.visibility = View.VISIBLE
            }

            val replyBtn = holder.findViewById<View>(R.id.reply_item_btn)
            replyBtn.clickWithTrigger {
                // The bottom-menu dialog needs an AppCompatActivity. With any other Context the
                // tap does nothing.
                if (context is AppCompatActivity) {
                    ZDialogHelper.with().showBottomMenu(context as AppCompatActivity,
                            MyDialogConfig.builder()
                                    .setStyle(MyDialogConfig.INPUT_REPLY)
                                    .build(), object : MyDialogFragment.OnButtonClickListener {
                        override fun onButtonClicked(view: View, editStr: String) {
                            // The text typed into the INPUT_REPLY dialog is posted as a reply to
                            // this item.
                            reply(editStr, item)
                        }
                    })
                }
            }

        }

    }

    /**
     * 回复评论
     * @param content 回复内容
     * @param item 具体评论内容
     */
    fun reply(content: String, item: MessageBean) {
        // Creates a PostViewModel and sends the reply with the item's userId and pid as an Int,
        // plus the current user's uid, userName and salf. The !! on pid and uid throws if either
        // is null.
        BaseViewModel.create(BaseApplication.getInstance(), PostViewModel::class.java)
                .model.reply(
                item.userId, true, context, item.pid!!.toInt(), user()?.uid!!
                , user()?.userName, user()?.salf, content, null, object : ResultBack<BaseResponse<PostBean>>() {
            override fun onSuccess(t: BaseResponse<PostBean>) {
                // A response that arrives but is not a success goes to the same onFailure handler,
                // so both cases show "Error<code>：<message>".
                if (t.isSuccess) {
                    ToastHelper.with(context).showSuccess(true, "评论成功")
                } else {
                    onFailure(t.code, t.message);
                }
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                toast("Error$code：$errorMsg")
            }

        })

    }

    /**
     * Clearing the map makes every position bind collapsed again on its next bind.
     */
    fun resetState() {
        mStateMap.clear()
    }
}
