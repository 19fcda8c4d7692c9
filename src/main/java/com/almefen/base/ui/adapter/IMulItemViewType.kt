/*
 * Lets an adapter choose a view type for each item, and a layout for each type.
 */
package com.almefen.base.ui.adapter

interface IMulItemViewType<T> {
    fun getItemViewType(position:Int, item:T):Int
    fun getLayoutId(viewType:Int):Int
}
