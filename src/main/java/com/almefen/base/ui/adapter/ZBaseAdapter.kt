/*
 * Builds on ZQuickAdapter with a prepared empty view, a reusable no-more-data footer, item click
 * handling, and list changes through IDataDelegate. Both constructors call initViews, so the empty
 * view and the footer exist before any data is shown. convert first lets the subclass bind the
 * row, then attaches a click listener when a delegate is set. removeAt rebinds the rows after a
 * removed item, so the positions those listeners hold stay current.
 */
package com.almefen.base.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.MainThread
import com.almefen.base.R
import com.almefen.base.utils.HyScreenUtils
import com.qmuiteam.qmui.kotlin.onClick

abstract class ZBaseAdapter<T> : ZQuickAdapter<T>,
    IDataDelegate<T> {

    private var mNoMoreDataFooter:View? = null
    private var mEmptyView:View? = null
    private var mDelay:Long = 0L
    private var mOnItemClickDelegate:OnItemClickDelegate? = null

    @JvmOverloads
    constructor(
        context: Context,
        layoutResId:Int,
        items:List<T>? = mutableListOf()) : super(context,layoutResId, items) {
        initViews(context)
    }

    @JvmOverloads
    constructor(
        context: Context,
        items:List<T>? = mutableListOf(), mulItemViewType:IMulItemViewType<T>?=null):super(context,items,mulItemViewType){
        initViews(context)
    }

    private fun initViews(context: Context) {
        mNoMoreDataFooter = View.inflate(context, R.layout.list_no_more_footer, null)
        mEmptyView = View.inflate(context, R.layout.list_empty_view, null)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
            , HyScreenUtils.dp2px(50))
        mNoMoreDataFooter?.layoutParams = lp
        mEmptyView?.apply {
            setEmptyView(this)
        }

    }

    override fun convert(holder: ZBaseViewHolder, item: T) {
        super.convert(holder,item)
        // The position is the item's index in data: the holder's adapter position less the headers,
        // so an item equal to an earlier one keeps its own position.
        val position = holder.adapterPosition - headerLayoutCount
        val viewType = getDefItemViewType(position)
        // Only rows bound while a delegate is set get a listener; a delegate set later reaches a
        // row only when that row is bound again.
        if (mOnItemClickDelegate != null) {
            holder.itemView.onClick(mDelay){
                mOnItemClickDelegate?.onItemClick(holder.itemView,viewType,position)
            }
        }
    }

    fun isEmptyEnable(enable:Boolean){
        isUseEmpty = enable
    }

    /**
     * 设置上拉加载完成，没有更多数据footer
     */
    fun setNoMoreData(message:String?){
        mNoMoreDataFooter?.apply {
            // An empty or null message keeps whatever text the footer showed last.
            if (!TextUtils.isEmpty(message)){
                val textView = findViewById<TextView>(R.id.no_more_text)
                textView.text = message
            }
            // All footers are removed before this one is re-added, so it is never added twice, but
            // any other footer is dropped too.
            if (hasFooterLayout()){
                removeAllFooterView()
            }
            addFooterView(this)
        }
    }

    /**
     * 设置上拉加载完成，没有更多数据footer
     */
    fun setNoMoreData(isNoMore:Boolean){
        if (isNoMore){
            setNoMoreData(null)
        }else{
            if (hasFooterLayout()){
                removeAllFooterView()
            }
        }
    }


    @MainThread
    override fun addAll(items: List<T>?) {
        addData(items?: mutableListOf())
    }

    @MainThread
    override fun replaceAll(items: List<T>?) {
        setList(items?.toMutableList())
    }

    override fun removeAt(position: Int) {
        if (position >= data.size)return
        data.removeAt(position)
        val internalPosition = headerLayoutCount + position
        notifyItemRemoved(internalPosition)
        // Passing 0 refreshes the whole list only when the data has just become empty, so the
        // empty view can show.
        compatibilityDataSizeChanged(0)
        // Example: with five items and no headers, removeAt(1) leaves four items, and rows 1 to 3
        // are rebound so their click positions each drop by one.
        notifyItemRangeChanged(internalPosition,data.size - position)
    }

    open fun setOnItemClickDelegate(itemClickDelegate: OnItemClickDelegate,delay:Long = 1000){
        mOnItemClickDelegate = itemClickDelegate
        mDelay = delay
    }

    interface OnItemClickDelegate{
        fun onItemClick(itemView:View,viewType: Int,position:Int)
    }
}
