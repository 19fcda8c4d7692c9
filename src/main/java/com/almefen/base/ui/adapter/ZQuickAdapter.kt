/*
 * Wraps BaseQuickAdapter so that subclasses implement only onBind, which receives the row's view
 * type and data position along with the item. Rows use either a single layout id or a view type
 * and layout for each item. The second mode applies when an IMulItemViewType is passed in or
 * returned by offerMultiItemViewType. That source is fetched lazily on first use and kept
 * afterwards.
 */
package com.almefen.base.ui.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class ZQuickAdapter<T>(
    context: Context,
    @LayoutRes private var layoutResId:Int,
    data:List<T>?
):BaseQuickAdapter<T,ZBaseViewHolder>(layoutResId, data?.toMutableList()),IViewProvider {

    /**
     * Starts with layout 0, so rows get a layout only through a multi-type source.
     */
    constructor(
        context: Context,
        data:List<T>?,
        multiViewType:IMulItemViewType<T>? = null
    ):this(context,0,data){
        mMultiViewType = multiViewType
    }
    private var mContext:Context? = null

    init {
        mContext = context
    }

    private var mMultiViewType:IMulItemViewType<T>? = null

    abstract fun onBind(holder:ZBaseViewHolder,viewType: Int,position:Int,item:T)

    open fun offerMultiItemViewType():IMulItemViewType<T>?{
        return null
    }

    override fun getDefItemViewType(position: Int): Int {
        if (mMultiViewType == null){
            mMultiViewType = offerMultiItemViewType()
        }
        // Without a multi-type source, this falls back to the base adapter's view type.
        return mMultiViewType?.getItemViewType(position,data[position])?:super.getDefItemViewType(position)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ZBaseViewHolder {
        if (mMultiViewType == null){
            mMultiViewType = offerMultiItemViewType()
        }
        mMultiViewType?.let {
            // layoutResId is shared and overwritten on each call, so afterwards it holds the
            // layout of the most recently created view type.
            this.layoutResId = it.getLayoutId(viewType)
        }
        if (this.layoutResId == 0)Log.w(this::class.java.simpleName,"onCreateDefViewHolder: layoutResId must not be 0")

        return createBaseViewHolder(parent,layoutResId) as ZBaseViewHolder
    }

    override fun onItemViewHolderCreated(
        viewHolder: ZBaseViewHolder,
        viewType: Int
    ) {
        super.onItemViewHolderCreated(viewHolder, viewType)

    }

    override fun convert(holder: ZBaseViewHolder, item: T) {
        // position is the holder's index in data, with no header offset, so equal items keep their
        // own positions.
        val position = holder.adapterPosition - headerLayoutCount
        onBind(holder, getDefItemViewType(position), position,item)
    }

    override fun addHeaderView(resId: Int) {
        // The view is inflated with no parent, so layout_ attributes on the root of resId are not
        // applied.
        addHeaderView(View.inflate(context,resId,null))
    }

    override fun addFooterView(resId: Int) {
        addFooterView(View.inflate(context,resId,null))
    }

    fun clear(){
        setList(mutableListOf())
    }

}
