/*
 * Base list screen: it inflates a layout holding a SmartRefreshLayout and a RecyclerView and binds
 * them to an adapter the subclass supplies. BaseFragment.onViewCreated calls initView, which sets
 * up refresh and load-more from overridable flags, then the recycler, the header and scroll
 * forwarding. The refresh and load-more gestures call onPageRefresh and onPageLoad. The subclass
 * fetches data, passes it to addListData, and ends the spinner with finishRefresh or finishSrl.
 * Views are looked up by id on each access, so every helper needs the view to exist.
 */
package com.almefen.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almefen.base.R
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.widget.MyLinearLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * T is the item type and E the adapter holding those items. The adapter field is filled once
 * initRecycler has run.
 */
abstract class BaseListFragment<T, E : ZBaseAdapter<T>> : BaseFragment() {

    private var footerNoMoreData: View? = null
    var adapter: E? = null
    protected var headView: View? = null
    protected var contentView: ViewGroup? = null

    private var mOnListScrollListener: OnListScrollListener? = null

    abstract fun onRefreshFinished(isLoad: Boolean, success: Boolean, list: List<T>?)
    abstract fun onPageLoad()
    abstract fun onPageRefresh()
    abstract fun initAdapter(): E

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_base_list, container, false)
    }

    override fun initView() {
        contentView = mRootView?.findViewById(R.id.list_fragment_content_view)
        initRefresh()
        initRecycler()
    }

    /**
     * The flags are read once here, so overriding isRefreshEnable, isLoadEnable or isAutoLoadMore
     * only takes effect before view setup. Listeners are attached only for the gestures that are
     * enabled.
     */
    open fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
            .setEnableRefresh(isRefreshEnable())
        requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
            .setEnableLoadMore(isLoadEnable())
        requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
            .setEnableAutoLoadMore(isAutoLoadMore())
        if (isRefreshEnable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
                .setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        onPageRefresh()
                    }
                })
        }
        if (isLoadEnable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
                .setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        onPageLoad()
                    }
                })
        }
    }

    protected open fun isRefreshEnable(): Boolean {
        return true
    }

    protected open fun isLoadEnable(): Boolean {
        return true
    }

    protected open fun isAutoLoadMore(): Boolean {
        return true
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return MyLinearLayoutManager(context)
    }

    open fun initRecycler() {
        // The layout manager is set before the adapter, and onAttachedToRecyclerView is then
        // called on the adapter directly with the same recycler.
        requireView().findViewById<RecyclerView>(R.id.list_fragment_recycler).layoutManager =
            getLayoutManager()
        adapter = initAdapter()
        requireView().findViewById<RecyclerView>(R.id.list_fragment_recycler).adapter = adapter
        adapter?.onAttachedToRecyclerView(requireView().findViewById(R.id.list_fragment_recycler))
        val headView = initHeader()
        if (null != headView) {
            // A view can have only one parent, so a header still attached elsewhere is detached
            // first. Adding it while attached would throw IllegalStateException.
            if (headView.parent != null) {
                (headView.parent as ViewGroup).removeView(headView)
            }
            adapter?.addHeaderView(headView)
        }
        requireView().findViewById<RecyclerView>(R.id.list_fragment_recycler)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The listener is read at each event, so setOnListScrollListener can install
                    // or clear it at any time after setup.
                    if (mOnListScrollListener != null) {
                        mOnListScrollListener!!.onScrollStateChanged(recyclerView, newState)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (mOnListScrollListener != null) {
                        mOnListScrollListener!!.onScrolled(recyclerView, dx, dy)
                    }
                }
            })
        val animator = requireView().findViewById<RecyclerView>(R.id.list_fragment_recycler).itemAnimator
        if (animator != null) {
            // A zero change duration removes the cross-fade the default animator plays when an
            // item is updated in place.
            animator.changeDuration = 0
        }
    }

    protected open fun onNoDataBtnClicked(view: View?) {

    }

    open fun initHeader(): View? {
        return null
    }

    /**
     * Looked up on every access through requireView, which throws IllegalStateException when no
     * view exists.
     */
    protected open val refreshView: SmartRefreshLayout
        get() = requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
    protected open val recyclerView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.list_fragment_recycler)

    /**
     * Example, with both adapter and footer present: true removes all footers, detaches the footer
     * and re-adds it at the end, then disables load-more. false leaves no footer and re-enables
     * load-more. The load-more toggle runs even when adapter or footer is null.
     */
    protected open fun setListNoMoreData(isNoMoreData: Boolean) {
        if (adapter != null && footerNoMoreData != null) {
            if (adapter!!.hasFooterLayout()) {
                adapter!!.removeAllFooterView()
            }
            // 如果已在一个 viewGroup 中，先移除
            (footerNoMoreData!!.parent as ViewGroup)
                .removeView(footerNoMoreData)
            if (isNoMoreData) {
                // 添加一个已无更多数据的 footer view
                adapter!!.addFooterView(footerNoMoreData!!)
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
            ?.setEnableLoadMore(!isNoMoreData)
    }

    protected open fun addListData(list: List<T>, isLoad: Boolean) {

        // true appends the next page. false replaces the whole list, as after a pull-to-refresh.
        if (isLoad) {
            adapter?.addAll(list)
        } else {

            adapter?.replaceAll(list)
        }

    }

    /**
     * isRefresh chooses which animation ends: the pull-down refresh or the bottom load-more.
     */
    open fun finishSrl(isRefresh: Boolean) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh) != null) {
            if (isRefresh) {
                requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
                    .finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
                    .finishLoadMore()
            }
        }
    }

    /**
     * Same as finishSrl, but success is passed on so the header or footer can show a failed state.
     */
    open fun finishRefresh(isRefresh: Boolean, success: Boolean) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh) != null) {
            if (isRefresh) {
                requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
                    .finishRefresh(success)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
                    .finishLoadMore(success)
            }
        }
    }

    /**
     * Scrolls to position 0, smoothly or at once. After 500 ms it calls autoRefresh, which reaches
     * onPageRefresh when a refresh listener was attached in initRefresh.
     */
    open fun backToTop(isAnimate: Boolean) {
        if (requireView().findViewById<RecyclerView>(R.id.list_fragment_recycler) == null) {
            return
        }
        if (isAnimate) {
            requireView().findViewById<RecyclerView>(R.id.list_fragment_recycler)
                .smoothScrollToPosition(0)
        } else {
            requireView().findViewById<RecyclerView>(R.id.list_fragment_recycler)
                .scrollToPosition(0)
        }
        requireView().findViewById<RecyclerView>(R.id.list_fragment_recycler).postDelayed(object :
            Runnable {
            // The nullable view is used here because requireView would throw if the delayed run
            // comes after onDestroyView.
            override fun run() {
                // 视图可能已在延迟期间销毁
                val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.list_fragment_refresh)
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh()
                }
            }
        }, 500)
    }

    open fun scrollToRefresh(isRefresh: Boolean, isAutoRefresh: Boolean) {
    }

    /**
     * Left empty so list subclasses need not parse arguments unless they override it.
     */
    override fun getCustomArguments() {

    }

    open fun setOnListScrollListener(onListScrollListener: OnListScrollListener?) {
        mOnListScrollListener = onListScrollListener
    }

    /**
     * Receives the recycler's scroll events through the listener that initRecycler adds.
     */
    interface OnListScrollListener {
        fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int)
        fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        )
    }
}
