/*
 * Wraps status-bar handling for activities. Most methods hand off to QMUIStatusBarHelper, while
 * openAndroidLStyle sets window flags and the bar colour itself. setStatusTranslucent calls
 * openAndroidLStyle first and then addStatusViewWithColor, which inserts a coloured spacer only on
 * releases before Lollipop. No state is kept here: each call changes the activity's window as it
 * stands at that moment.
 */
package com.almefen.base.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.almefen.base.R
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * description: 状态栏工具集合
 */
object HStatusBarUtil {

    /**
     * 透明状态栏 设置背景色
     * @param activity activity
     * @param colorId colorId
     * @param contentView 根容器布局
     */
    fun translucent(activity: Activity, @ColorRes colorId: Int, contentView: View? = null, isFitSystemWindows: Boolean = true) {
        // colorId is a resource id, so it is resolved to a colour int against the activity before
        // being passed on.
        QMUIStatusBarHelper.translucent(activity, ContextCompat.getColor(activity, colorId))
        // With a null contentView only the bar is changed; passing true lets that view pad itself
        // for the system bars instead of drawing under them.
        contentView?.let {
            //设置沉浸式
            it.fitsSystemWindows = isFitSystemWindows
        }
    }


    /**
     * 子类 BaseActivity 调用此方法
     */
    fun translucent(activity: Activity) {
        QMUIStatusBarHelper.translucent(activity)
    }

    /**
     * 设置全屏
     */
    fun setFullScreen(activity: Activity, isHideNavigator: Boolean) {
        // Using the same value as both flag and mask sets only the fullscreen bit and leaves the
        // window's other flags unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    /**
     * 适配低版本
     */
    fun openAndroidLStyle(activity: Activity?, statusBarColor: Int = 0) {
        activity?.window?.let { window ->
            window.run {
                // The translucent-status flag is cleared first because, while it is set, the
                // colour assigned below does not show.
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // Plain assignment replaces every other visibility flag; these two let the content
                // lay out beneath the status bar.
                decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                // Without this flag the window does not paint statusBarColor; the default 0 gives
                // a fully transparent bar.
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                this.statusBarColor = statusBarColor
            }
        }
    }

    /**
     * 沉浸式状态栏
     */
    fun setStatusTranslucent(context: Activity) {
        openAndroidLStyle(context)
        addStatusViewWithColor(context, ContextCompat.getColor(context, R.color.transparent))
    }


    private fun addStatusViewWithColor(activity: Activity, @ColorInt color: Int) {
        val decorView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // The spacer is added only below Lollipop. It is sized to the status bar height so the
        // decor view gets a coloured strip there; on newer releases this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val contentView = activity.window.decorView as ViewGroup
            val statusBarView = View(activity)
            val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity)
            )
            statusBarView.setBackgroundColor(color)
            contentView.addView(statusBarView, layoutParams)
        }
    }

    /**
     * 设置状态栏亮色模式
     * @param activity activity
     */
    fun setStatusBarLightMode(activity: Activity) {
        QMUIStatusBarHelper.setStatusBarLightMode(activity)
    }

    /**
     * 设置状态栏暗色模式
     * @param activity activity
     */
    fun setStatusBarDarkMode(activity: Activity) {
        QMUIStatusBarHelper.setStatusBarDarkMode(activity)
    }

    /**
     * 获取状态栏高度
     * @param context context
     * @return 状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        return QMUIStatusBarHelper.getStatusbarHeight(context)
    }

}
