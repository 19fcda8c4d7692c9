/*
 * Forwards a click to onLazyClick only when the view is non-null and clickEnable accepts it.
 */
package com.almefen.base.kotlin.extensions

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v != null && v.clickEnable()) {
            onLazyClick(v)
        }
    }

    fun onLazyClick(v: View)
}
