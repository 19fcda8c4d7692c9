/*
 * Watches global layout of an Activity's decor view and reports keyboard show or hide to a single
 * listener, only when the state flips.
 */
package com.almefen.base.utils

import android.app.Activity
import android.graphics.Rect

/**
 * 监听软键盘弹出与收起：可见区域比窗口矮出屏幕高度的 1/4 以上视为弹出
 */
class KeyboardUtil(activity: Activity) {

    private var listener: KeyboardChangeListener? = null
    private var isShow = false

    init {
        val decor = activity.window.decorView
        decor.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            decor.getWindowVisibleDisplayFrame(rect)
            // The gap between the decor bottom and the visible frame bottom is taken as the
            // keyboard height; a 2000px decor whose frame ends at 1200 gives 800, above the 500
            // threshold.
            val height = decor.height - rect.bottom
            val show = height > decor.height / 4
            if (show != isShow) {
                isShow = show
                if (show) listener?.onKeyboardShow(height) else listener?.onKeyboardHide()
            }
        }
    }

    fun setOnKeyboardChangeListener(listener: KeyboardChangeListener) {
        this.listener = listener
    }

    interface KeyboardChangeListener {
        fun onKeyboardShow(keyboardHeight: Int)
        fun onKeyboardHide()
    }
}
