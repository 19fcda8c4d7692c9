/*
 * Adapter base that narrows the parent adapter's holder type to SuperViewHolder.
 * createBaseViewHolder always builds a SuperViewHolder, which keeps the cast in onBind valid, and
 * subclasses implement the SuperViewHolder form of onBind.
 */
package com.almefen.base.ui

import android.content.Context
import android.view.View
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.ui.superadapter.IMulItemViewType
import com.almefen.base.ui.superadapter.SuperViewHolder

/**
 * 以 SuperViewHolder 绑定数据的适配器
 */
abstract class ZBaseAdapter<T> : com.almefen.base.ui.adapter.ZBaseAdapter<T> {

    constructor(context: Context, items: List<T>?, layoutResId: Int) : super(context, layoutResId, items)

    /**
     * The multi-layout form starts from an empty mutable list, so it holds no items until data is
     * added.
     */
    constructor(context: Context, mulItemViewType: IMulItemViewType<T>?) : super(context, mutableListOf(), mulItemViewType)

    abstract fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: T?)

    override fun onBind(holder: ZBaseViewHolder, viewType: Int, position: Int, item: T) {
        onBind(holder as SuperViewHolder?, viewType, position, item)
    }

    override fun createBaseViewHolder(view: View): ZBaseViewHolder = SuperViewHolder(view)

    fun set(index: Int, item: T) = setData(index, item)
}
