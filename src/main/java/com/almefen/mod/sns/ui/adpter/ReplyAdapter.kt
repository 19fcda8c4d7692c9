/*
 * Binds each reply row of a post list with the avatar, name, HTML message and a friendly date,
 * then rebuilds the inner replies as a list under it. Row clicks and inner-reply clicks both go to
 * one optional listener, each with the row's position. With clickable set, the avatar calls the
 * SNS component to open that user's page.
 */
package com.almefen.mod.sns.ui.adpter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.almefen.base.common.bean.PostBean
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.onCallSNS
import com.almefen.base.kotlin.extensions.setHtml
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.DateUtil
import com.almefen.mod.sns.R
import com.dalmevik.fast.imageloader.ZImageLoader

/**
 * Format for the middle of an inner reply line; the target user's name fills %1s inside the grey
 * font tag, and the whole line is rendered through setHtml.
 */
const val REPLY_FORMATTER = "回复&#8194<font color='#999999'>%1s：</font>"

/**
 * Replies to a post: avatar, name, text and time per row, with the row's inner replies (comment)
 * listed under it as "name 回复 toUserName：message". With clickable set, the avatar opens the
 * replier's page.
 */
class ReplyAdapter(
    context: Context,
    items: ArrayList<PostBean>,
    private val clickable: Boolean
) : ZBaseAdapter<PostBean>(context, R.layout.sns_reply_item, items) {

    /**
     * Optional; while it is null, row and inner-reply clicks do nothing.
     */
    var itemClickListener: OnListItemClickListener? = null

    override fun onBind(holder: ZBaseViewHolder, viewType: Int, position: Int, item: PostBean) {
        ZImageLoader.with(context).load(item.realavatar).centerCrop().circle()
            .into(holder.findViewById<ImageView>(R.id.reply_item_icon))
        holder.setText(R.id.reply_item_username, item.userName)
        holder.findViewById<TextView>(R.id.reply_item_content).setHtml(item.message)
        holder.setText(R.id.reply_item_time, DateUtil.formatFriendlyMonthDay(false, item.dateline))
        holder.itemView.clickWithTrigger { itemClickListener?.onItemClick(item, position) }
        if (clickable) {
            holder.findViewById<View>(R.id.reply_item_icon).clickWithTrigger {
                onCallSNS("sns_person", mutableMapOf("param_user_id" to item.uid))
            }
        }

        val comments = holder.findViewById<LinearLayout>(R.id.reply_item_comments)
        // Rows are reused, so inner replies from an earlier binding are cleared first; without
        // this they would pile up on every bind.
        comments.removeAllViews()
        item.comment?.forEach { inner ->
            comments.addView(TextView(context).apply {
                // For inner userName "A", toUserName "B" and message "hi", the text is "A", then
                // the formatted middle holding "B", then "hi".
                setHtml(inner.userName + String.format(REPLY_FORMATTER, inner.toUserName) + inner.message)
                // The outer row's position is passed, not the inner reply's index in comment.
                clickWithTrigger { itemClickListener?.onInnerItemClick(inner, position) }
            })
        }
    }

    /**
     * A null item leaves the row as it is.
     */
    fun setData(position: Int, item: PostBean?) {
        if (item != null) super.setData(position, item)
    }

    interface OnListItemClickListener {
        fun onItemClick(item: PostBean?, position: Int)
        fun onInnerItemClick(item: PostBean?, position: Int)
    }
}
