/*
 * Gives dialog fragments a plain Dialog in the InputDialog style, plus a helper that reshapes a
 * dialog's window with a transparent background, a chosen gravity, width and height, the
 * bottom-menu animation and no decor padding. Nothing here calls the helper, so the caller passes
 * in the dialog, which must already have a window or the !! throws.
 */
package com.almefen.base.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.almefen.base.R
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment

open class BaseDialogFragment : RxAppCompatDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.InputDialog)
    }

    /**
     * A 0 for width or height means the default, so refreshDialog(d, Gravity.BOTTOM) gives a
     * full-width dialog at the bottom whose height fits its content.
     */
    open fun refreshDialog(dialog: Dialog, gravity: Int = Gravity.NO_GRAVITY, height: Int = WindowManager.LayoutParams.WRAP_CONTENT, width: Int = WindowManager.LayoutParams.MATCH_PARENT) {
        val window = dialog.window!!
        val attributes = window.attributes
        // 设置透明背景
        window.setBackgroundDrawableResource(R.color.transparent)
        // 设置位置
        attributes.gravity = gravity

        // 设置宽度
        if (width == 0) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        } else {
            attributes.width = width
        }

        // 设置高度
        if (height == 0) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            attributes.height = height
        }

        // 设置动画
        attributes.windowAnimations = com.kongzue.dialog.R.style.bottomMenuAnim

        //将属性设置给窗体
        window.attributes = attributes
        window.setWindowAnimations(com.kongzue.dialog.R.style.bottomMenuAnim)
        window.decorView.setPadding(0, 0, 0, 0)
    }
}
