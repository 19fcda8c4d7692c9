/*
 * Binds each UserRightsBean.InfoBean into a user_level_explain_item row: a title and description,
 * an optional button styled from the bean's colours, a rounded image loaded from the attachment,
 * and a detail block. Null or empty strings are shown as "" or hide the view they belong to, so a
 * sparse bean still binds without showing stale text.
 */
package com.almefen.mod.user.ui.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.almefen.base.common.bean.UserRightsBean
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.mod.user.R
import com.dalmevik.fast.imageloader.ZImageLoader

class LevelExplainAdapter : ZBaseAdapter<UserRightsBean.InfoBean> {
    /**
     * The public constructor fixes the row layout to user_level_explain_item and passes it through
     * the private constructor to ZBaseAdapter.
     */
    constructor(context: Context, mItemsData: List<UserRightsBean.InfoBean>) : this(
        context,
        mItemsData,
        R.layout.user_level_explain_item
    )

    private constructor(
        context: Context,
        mItemsData: List<UserRightsBean.InfoBean>,
        itemResId: Int
    ) : super(context, itemResId, mItemsData)

    override fun onBind(
        holder: ZBaseViewHolder,
        viewType: Int,
        position: Int,
        item: UserRightsBean.InfoBean
    ) {
        holder.setText(R.id.lv_explain_title, if (item.nav.isNullOrEmpty()) "" else item.nav)
        holder.setText(
            R.id.lv_explain_des,
            if (item.profile.isNullOrEmpty()) "" else item.profile
        )

        val lvExplainBtn = holder.findViewById<TextView>(R.id.lv_explain_btn)
        // The button is hidden when it has no text; otherwise its text colour falls back to
        // "#666666" when btnFontColor is null or empty.
        if (item.btnFontContent.isNullOrEmpty()) {
            lvExplainBtn.visibility = View.GONE
        } else {
            lvExplainBtn.visibility = View.VISIBLE
            lvExplainBtn.text = item.btnFontContent ?: ""
            lvExplainBtn.setTextColor(
                Color.parseColor(
                    if (item.btnFontColor.isNullOrEmpty()) "#666666" else item.btnFontColor
                )
            )
            val background = lvExplainBtn.background
            // The border is only restyled when the background is a GradientDrawable; the stroke is
            // 1 pixel wide, and an empty btnBorderColor gives a fully transparent "#00000000"
            // border.
            if (background is GradientDrawable) {
                val colorStr = item.btnBorderColor
                val color = if (colorStr.isNullOrEmpty()) "#00000000" else item.btnBorderColor
                background.setStroke(1, Color.parseColor(color))
            }
        }

        val lvExplainImage = holder.findViewById<ImageView>(R.id.lv_explain_image)
        val isVideo =
            item.attachment.isNullOrEmpty().not() && item.attachment.endsWith("mp4")
        // The attachment is always handed to the loader, centre-cropped and drawn with corner
        // radius 10.
        ZImageLoader
            .with(context)
            .load(item.attachment)
            .centerCrop()
            .imageRadius(10)
            .into(lvExplainImage)

        // The detail block hides only when both descTitle and descContent are empty; if just one
        // is present, the other is shown as "".
        if (item.descTitle.isNullOrEmpty() && item.descContent.isNullOrEmpty()) {
            holder.setVisibility(R.id.lv_explain_detail_view, View.GONE)
        } else {
            holder.setVisibility(R.id.lv_explain_detail_view, View.VISIBLE)
            holder.setText(
                R.id.lv_explain_detail_title,
                if (item.descTitle.isNullOrEmpty()) "" else item.descTitle
            )
            holder.setText(
                R.id.lv_explain_detail_info,
                if (item.descContent.isNullOrEmpty()) "" else item.descContent
            )
        }
    }
}
