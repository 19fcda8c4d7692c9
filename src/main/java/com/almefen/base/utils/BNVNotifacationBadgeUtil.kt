/*
 * Adds and removes a small dot view on a BottomNavigationView item by reaching into its view tree.
 * Each dot is marked with a fixed tag so removal can find it again.
 */
package com.almefen.base.utils

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.almefen.base.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * 底部导航栏的小红点
 */
object BNVNotifacationBadgeUtil {

    private const val TAG = "bnv_badge"

    /**
     * Takes child 0 as the menu container and its child at index as the item; it returns null when
     * either level is missing or is not a ViewGroup.
     */
    private fun itemView(view: BottomNavigationView, index: Int) =
        (view.getChildAt(0) as? ViewGroup)?.getChildAt(index) as? ViewGroup

    /**
     * 在第 index 个菜单项图标的右上角加一个红点
     */
    fun addNotificationBadge(view: BottomNavigationView, index: Int): View? {
        val itemView = itemView(view, index) ?: return null
        val badge = View(view.context)
        badge.tag = TAG
        badge.setBackgroundResource(R.drawable.shape_red_dot)
        val lp = FrameLayout.LayoutParams(HyScreenUtils.dp2px(8), HyScreenUtils.dp2px(8), Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        lp.topMargin = HyScreenUtils.dp2px(6)
        lp.leftMargin = HyScreenUtils.dp2px(14)
        // Calling this twice adds two dots, and removeNotificationBadge then drops only the first
        // one it finds by tag.
        itemView.addView(badge, lp)
        return badge
    }

    fun removeNotificationBadge(view: BottomNavigationView, index: Int) {
        val itemView = itemView(view, index) ?: return
        itemView.findViewWithTag<View>(TAG)?.let { itemView.removeView(it) }
    }
}
