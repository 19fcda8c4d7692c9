/*
 * Toggles collapsing on an AppBarLayout, keeping the first child's flags in a WeakHashMap keyed by
 * that view.
 */
package com.almefen.base.utils

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import java.util.WeakHashMap

object ViewUtil {

    private val scrollFlags = WeakHashMap<View, Int>()

    /**
     * 禁止或恢复 AppBarLayout 的折叠：禁止时清掉第一个子 View 的滚动标志，恢复时还原
     */
    fun banAppBarScroll(appBarLayout: AppBarLayout?, canScroll: Boolean) {
        val child = appBarLayout?.getChildAt(0) ?: return
        val lp = child.layoutParams as AppBarLayout.LayoutParams
        // Saving only nonzero flags keeps a repeated ban from overwriting the stored value with 0;
        // restoring a child that was never saved gives 0.
        if (lp.scrollFlags != 0) scrollFlags[child] = lp.scrollFlags
        lp.scrollFlags = if (canScroll) scrollFlags[child] ?: 0 else 0
        child.layoutParams = lp
    }
}
