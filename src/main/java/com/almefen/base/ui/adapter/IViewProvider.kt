/*
 * Lets callers add header or footer rows by layout resource id.
 */
package com.almefen.base.ui.adapter

import androidx.annotation.LayoutRes

interface IViewProvider {
    fun addHeaderView(@LayoutRes resId:Int)
    fun addFooterView(@LayoutRes resId:Int)
}
