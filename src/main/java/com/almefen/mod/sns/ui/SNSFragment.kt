/*
 * Home feed of posts: a collapsing app bar above a pull-to-refresh list, first filled from cached
 * posts and then refreshed from the server through PostViewModel. initView wires the app bar
 * listeners, the refresh and load-more listener and the adapter, then starts an automatic refresh.
 * getListData fetches a page, updates the adapter, the business area header and a short notice,
 * and caches the first posts of mDataList. A 10-second countdown ends refresh or load spinners
 * that are still running, and onFragmentFirstVisible refreshes again once the fragment has been
 * paused for at least an hour. The class is open, and subclasses change its behaviour through the
 * protected open hooks.
 */
package com.almefen.mod.sns.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.google.android.material.appbar.AppBarLayout
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.ListBean
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.common.viewmodel.BaseViewModel
import com.almefen.base.common.viewmodel.PostViewModel
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.currentTime
import com.almefen.base.kotlin.extensions.onCallSNSContainer
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.AppBarStateChangeListener
import com.almefen.base.ui.AppBarStateChangeListener.State
import com.almefen.base.ui.BaseFragment
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.utils.HStatusBarUtil
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.ViewUtil
import com.almefen.base.utils.json.JSONHelper
import com.almefen.base.utils.log.ZLog
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.sns.R
import com.almefen.mod.sns.ui.adpter.SNSAdapter
import com.dalmevik.fast.net.ResultBack
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import java.util.ArrayList
import java.util.Locale

/**
 * Largest number of posts saveCache writes to the cache.
 */
private const val SAVE_COUNT = 5
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * SNS入口页
 */
open class SNSFragment : BaseFragment() {


    protected var postVM: PostViewModel? = null
    protected var mAdapter: SNSAdapter? = null
    protected var param1: String? = null
    protected var param2: String? = null
    /**
     * One hour in ms: 1 * 60 * 60 * 1000 = 3,600,000.
     */
    protected val mSleepTime = 1 * 60 * 60 * 1000 // 1 hour
    /**
     * Starts at construction time and is reset in each onPause. It is the reference point for the
     * one-hour refresh rule.
     */
    protected var mLastTime: Long = currentTime()
    /**
     * Every successful page is appended here in arrival order, refresh or not. saveCache caches
     * its first SAVE_COUNT entries.
     */
    protected val mDataList: MutableList<PostBean?> = ArrayList()
    /**
     * Inflated without a parent in createView. addHeaderView adds it to the adapter as the
     * business area header.
     */
    protected var mHeaderView: View? = null
    /**
     * Runs for 10 s with 1 s ticks that do nothing, and is started before each request. When it
     * ends, it fails any refresh or load still running and calls banAppBarScroll with true.
     */
    protected var mCountDownTimer: CountDownTimer? = object : CountDownTimer(10000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null && requireView().findViewById<SmartRefreshLayout>(
                    R.id.refreshView
                ).isRefreshing
            ) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishRefresh(false)
            }
            if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null && requireView().findViewById<SmartRefreshLayout>(
                    R.id.refreshView
                ).isLoading
            ) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.finishLoadMore(false)
            }
            ViewUtil.banAppBarScroll(requireView().findViewById<AppBarLayout>(R.id.sns_app_bar), true)
        }
    }
    /**
     * Set by onPause, so the first time the fragment is shown it does not repeat the refresh that
     * initView already starts.
     */
    protected var isNeedRefresh = false

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        // Example: 59 minutes after the last pause nothing happens, while 60 minutes or more
        // starts autoRefresh after 500 ms, but only when no refresh or load is already running.
        if (isNeedRefresh && currentTime() - mLastTime >= mSleepTime) {
            if (!requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading
                && !requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).isRefreshing && (requireView().findViewById<SmartRefreshLayout>(
                    R.id.refreshView
                ) != null)
            ) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh(500)
            }
        }
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        // The shared video player resumes or pauses with the fragment's visibility.
        if (isVisible) {
            Jzvd.goOnPlayOnResume()
        } else {
            Jzvd.goOnPlayOnPause()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        postVM = BaseViewModel.create(
            getActivity()?.getApplication(),
            PostViewModel::class.java
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Records the pause time and arms the refresh check in onFragmentFirstVisible.
        mLastTime = currentTime()
        isNeedRefresh = true
    }

    override fun onDestroy() {
        // The timer is cancelled and dropped, and every later start checks it for null.
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
        mCountDownTimer = null
        super.onDestroy()
    }

    /**
     * The app bar gets top padding equal to the status bar height so its content starts below it.
     * Then the app bar and refresh listeners are wired and the adapter is built and attached, and
     * finally autoRefresh fires onRefresh, which calls getListData(true), after 500 ms.
     */
    override fun initView() {
        // 为状态栏留出顶部间距
        if (requireView().findViewById<AppBarLayout>(R.id.sns_app_bar) != null) {
            requireView().findViewById<AppBarLayout>(R.id.sns_app_bar).setPadding(
                0,
                HStatusBarUtil.getStatusBarHeight(requireContext()),
                0,
                0
            )
        }
        // App bar scrolling starts with the flag false; getListData and the countdown set it again
        // later.
        ViewUtil.banAppBarScroll(requireView().findViewById<AppBarLayout>(R.id.sns_app_bar), false)
        if (requireView().findViewById<AppBarLayout>(R.id.sns_app_bar) != null) {
            requireView().findViewById<AppBarLayout>(R.id.sns_app_bar)
                .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                        super.onOffsetChanged(appBarLayout, verticalOffset)
                        this@SNSFragment.onAppBarOffsetChanged(verticalOffset, appBarLayout)
                    }

                    override fun onStateChanged(
                        appBarLayout: AppBarLayout,
                        state: State
                    ) {
                        this@SNSFragment.onAppBarStateChanged(appBarLayout, state)
                    }
                })
        }
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
                .setOnMultiListener(object : OnMultiListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        getListData(true)
                    }

                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        getListData(false)
                    }

                    override fun onHeaderMoving(
                        header: RefreshHeader?,
                        isDragging: Boolean,
                        percent: Float,
                        offset: Int,
                        headerHeight: Int,
                        maxDragHeight: Int
                    ) {
                    }

                    override fun onHeaderReleased(
                        header: RefreshHeader?,
                        headerHeight: Int,
                        maxDragHeight: Int
                    ) {
                        // Releasing the header turns nested scrolling on, and the header's start
                        // animation turns it off.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableNestedScroll(true)
                    }

                    override fun onHeaderStartAnimator(
                        header: RefreshHeader?,
                        headerHeight: Int,
                        maxDragHeight: Int
                    ) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)?.setEnableNestedScroll(false)
                    }

                    override fun onFooterMoving(
                        footer: RefreshFooter?,
                        isDragging: Boolean,
                        percent: Float,
                        offset: Int,
                        footerHeight: Int,
                        maxDragHeight: Int
                    ) {
                    }

                    override fun onFooterReleased(
                        footer: RefreshFooter?,
                        footerHeight: Int,
                        maxDragHeight: Int
                    ) {
                    }

                    override fun onFooterStartAnimator(
                        footer: RefreshFooter?,
                        footerHeight: Int,
                        maxDragHeight: Int
                    ) {
                    }

                    override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {
                    }

                    override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
                    }

                    override fun onStateChanged(
                        refreshLayout: RefreshLayout,
                        oldState: RefreshState,
                        newState: RefreshState
                    ) {
                    }
                })
        }
        if (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler) != null) {
            requireView().findViewById<RecyclerView>(R.id.snsMainRecycler)
                .setLayoutManager(MyLinearLayoutManager(getContext()))
        }

        // initAdapter is the hook a subclass overrides to supply its own adapter.
        initAdapter()
        if (mAdapter != null) {
            mAdapter!!.setRemoveOnMore()
        }
        if (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler) != null) {
            requireView().findViewById<RecyclerView>(R.id.snsMainRecycler).setAdapter(mAdapter)
        }
        if (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler) != null) {
            requireView().findViewById<RecyclerView>(R.id.snsMainRecycler)
                .addItemDecoration(SpacesItemDecoration(HyScreenUtils.dp2px(15), false))
        }
        if (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler) != null) {
            requireView().findViewById<RecyclerView>(R.id.snsMainRecycler)
                .getItemAnimator()
                ?.setChangeDuration(0)
        }
        if (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler) != null) {
            requireView().findViewById<RecyclerView>(R.id.snsMainRecycler)
                .getItemAnimator()
                ?.setAddDuration(0)
        }
        if (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler) != null) {
            requireView().findViewById<RecyclerView>(R.id.snsMainRecycler)
                .getItemAnimator()
                ?.setMoveDuration(0)
        }
        if (mAdapter != null) {
            mAdapter!!.onAttachedToRecyclerView(requireView().findViewById<RecyclerView>(R.id.snsMainRecycler))
        }
        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh(500)
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mHeaderView = View.inflate(requireContext(), R.layout.sns_fragment_header, null)
        return inflater.inflate(R.layout.sns_fragment, container, false)
    }

    /**
     * Refresh is allowed only while the app bar is fully expanded. Collapsed and in-between states
     * both turn it off, so a pull cannot start a refresh while the bar is partly scrolled.
     */
    protected open fun onAppBarStateChanged(appBarLayout: AppBarLayout, state: State) {
        when (state) {
            State.EXPANDED -> {
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(true)
                }
            }

            State.COLLAPSED -> {
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(false)
                }
            }

            else -> if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(false)
            }
        }
    }

    protected open fun onAppBarOffsetChanged(verticalOffset: Int, appBarLayout: AppBarLayout) {
        // Example: an offset of -150 with a total scroll range of 300 gives alpha 0.5, so the
        // header image is half transparent; fully collapsed makes it invisible.
        val alpha = (Math.abs(verticalOffset) * 1f) / appBarLayout.totalScrollRange
        if (requireView().findViewById<ImageView>(R.id.sns_top_header_iv) != null) {
            requireView().findViewById<ImageView>(R.id.sns_top_header_iv).setAlpha(1 - alpha)
        }
    }

    protected open fun initAdapter() {
        // Filling the adapter from the cache lets the last saved posts show before the first
        // server response.
        mAdapter = SNSAdapter(requireContext(), CacheManager.getHomeList())
    }

    override fun getCustomArguments() {
        val args = getArguments()
        if (args != null) {
            param1 = args.getString(ARG_PARAM1)
            param2 = args.getString(ARG_PARAM2)
        }
    }

    /**
     * Does nothing while more items are loading. Otherwise it scrolls to the top and expands the
     * app bar; with needRefresh it starts a refresh 500 ms later, after checking that the view
     * still exists.
     */
    override fun backTop(needRefresh: Boolean) {
        if (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler) != null && !requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).isLoading) {
            if (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler) != null) {
                requireView().findViewById<RecyclerView>(R.id.snsMainRecycler).scrollToPosition(0)
            }
            if (requireView().findViewById<AppBarLayout>(R.id.sns_app_bar) != null) {
                requireView().findViewById<AppBarLayout>(R.id.sns_app_bar).setExpanded(true, true)
            }
            if (needRefresh) {
                if (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler) != null) {
                    requireView().findViewById<RecyclerView>(R.id.snsMainRecycler)
                        .postDelayed(object : Runnable {
                            override fun run() {
                                if (view?.findViewById<SmartRefreshLayout>(R.id.refreshView) != null) {
                                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh()
                                }
                            }
                        }, 500)
                }
            }
        }
    }

    /**
     * An empty hook left for subclasses.
     */
    protected open fun setToolbarData() {
    }

    /**
     * A refresh sends tid 0, and loading more sends the tid of the last adapter item. The business
     * area comes from the cached user location and is null when there is none. The countdown is
     * started before the request so stuck spinners are ended after 10 s.
     */
    protected open fun getListData(isRefresh: Boolean) {
        if (getActivity() == null) {
            return
        }
        val uid = user()?.uid ?: 0
        var tid = 0
        if (!isRefresh) {
            val data = mAdapter?.data
            if (data != null && data.size > 0) {
                // A load more on an empty adapter also sends tid 0.
                tid = data[data.size - 1]!!.tid// 触底加载传入的标识是 最后一个项的ID
            }
        }
        if (mCountDownTimer != null) {
            mCountDownTimer!!.start()
        }
        val userGeo = CacheManager.getUserGeo()
        var businessArea: String? = null
        if (userGeo != null) {
            businessArea = userGeo.businessArea
        }

        if (postVM?.model != null) {
            postVM?.model?.getIndexList(requireActivity(), uid,tid,businessArea,this,object : ResultBack<BaseResponse<ListBean>>() {
                override fun onSuccess(t: BaseResponse<ListBean>) {
                    ZLog.i(JSONHelper.toJSONString(t.data))
                    if (t.isSuccess) {
                        if (mAdapter != null) {
                            mDataList.addAll(t.data!!.list)
                            if (isRefresh) {
                                mAdapter!!.resetState()
                            }
                            // isUpdate replaces the whole list. Otherwise tid decides: a positive
                            // tid appends the page, and tid 0 replaces the list, shows a count
                            // notice for 1 s and scrolls to the top after 100 ms. Example: 8 posts
                            // give a notice with 8, and an empty page shows the no-content
                            // message.
                            if (t.data!!.isUpdate) {
                                mAdapter!!.replaceAll(t.data!!.list)
                            } else {
                                if (tid > 0) {
                                    mAdapter!!.addAll(t.data!!.list)
                                } else {
                                    var toastMsg = "暂无推荐"
                                    if (t.data!!.list != null) {
                                        if (!t.data!!.list.isEmpty()) {
                                            toastMsg = String.format(
                                                Locale.getDefault(),
                                                "为你推荐%s条新内容",
                                                t.data!!.list.size
                                            )
                                        }
                                    }
                                    if (requireView().findViewById<TextView>(R.id.sns_refresh_toast) != null) {
                                        requireView().findViewById<TextView>(R.id.sns_refresh_toast)
                                            .setText(toastMsg)
                                    }
                                    if (requireView().findViewById<TextView>(R.id.sns_refresh_toast) != null) {
                                        requireView().findViewById<TextView>(R.id.sns_refresh_toast)
                                            .setVisibility(View.VISIBLE)
                                    }
                                    if (requireView().findViewById<TextView>(R.id.sns_refresh_toast) != null) {
                                        requireView().findViewById<TextView>(R.id.sns_refresh_toast).postDelayed(
                                            object : Runnable {
                                                override fun run() {
                                                    if (view?.findViewById<TextView>(R.id.sns_refresh_toast) != null) {
                                                        view!!.findViewById<TextView>(R.id.sns_refresh_toast)
                                                            .setVisibility(View.GONE)
                                                    }
                                                }
                                            }, 1000
                                        )
                                    }
                                    mAdapter!!.replaceAll(t.data!!.list)
                                    if (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler) != null) {
                                        requireView().findViewById<RecyclerView>(R.id.snsMainRecycler)
                                            .postDelayed(object : Runnable {
                                                override fun run() {
                                                    if (view?.findViewById<RecyclerView>(R.id.snsMainRecycler) != null) {
                                                        view!!.findViewById<RecyclerView>(R.id.snsMainRecycler)
                                                            .scrollToPosition(0)
                                                    }
                                                }
                                            }, 100)
                                    }
                                }
                            }
                            // The flag is true exactly when the adapter holds at least one item.
                            ViewUtil.banAppBarScroll(
                                requireView().findViewById<AppBarLayout>(R.id.sns_app_bar),
                                !(if (!(mAdapter!!.data == null)) mAdapter!!.data!!.isEmpty() else true)
                            )
                            // The header is updated after every successful load, so an area
                            // missing from the response removes it.
                            addHeaderView(t.data!!.business)
                        }
                    } else {
                        onFailure(t.code, t.message)
                    }
                    // tid, not isRefresh, decides which spinner is finished, matching the append
                    // or replace choice above.
                    if (tid > 0) {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
                                .finishLoadMore(200, t.isSuccess, false)
                        }
                    } else {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)
                                .finishRefresh(200, t.isSuccess, false)
                        }
                    }
                    // Runs after every response that reaches onSuccess, including unsuccessful
                    // ones.
                    saveCache()
                }

                override fun onFailure(code: Int, error: String?) {
                    toast("Error" + code + ":" + error)
                    if (tid > 0) {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore(false)
                        }
                    } else {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh(false)
                        }
                    }
                }
            })
        }

    }

    /**
     * For subclasses shown as a standalone page: it adds a back icon that finishes the host
     * activity.
     */
    protected fun showBack() {
        if (requireView().findViewById<Toolbar>(R.id.sns_toolbar) != null) {
            requireView().findViewById<Toolbar>(R.id.sns_toolbar).setNavigationIcon(
                getResources().getDrawable(
                    R.mipmap.ic_back_dark,
                    null
                )
            )
        }
        if (requireView().findViewById<Toolbar>(R.id.sns_toolbar) != null) {
            requireView().findViewById<Toolbar>(R.id.sns_toolbar)
                .setNavigationOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        getActivity()?.finish()
                    }
                })
        }
    }

    /**
     * The count is shown only when it is above 0. The header is added only when it has no parent,
     * which keeps it from being added twice, and its click opens the business area list with this
     * area.
     */
    private fun addHeaderView(business: ListBean.BusinessArea?) {
        if (mHeaderView != null) {
            if (mAdapter != null) {
                // A null or blank area name removes the header; a shown header is updated in place,
                // as removing and re-adding the same view in one pass breaks the RecyclerView.
                if (business?.name.isNullOrEmpty()) mAdapter!!.removeHeaderView(mHeaderView!!)
            }
            // This return covers every case in which the header was removed above.
            if (business == null || business.name == null || business.name.isEmpty()) {
                return
            }
            val businessAreaTxt = mHeaderView!!.findViewById<TextView?>(R.id.sns_business_area_name)
            val businessAreaCount =
                mHeaderView!!.findViewById<TextView?>(R.id.sns_business_area_count)
            businessAreaTxt?.setText(business.name)
            if ((business.num > 0)) {
                businessAreaCount?.setText(business.num.toString())
                businessAreaCount?.visibility = View.VISIBLE
            } else {
                businessAreaCount?.visibility = View.GONE
            }
            if (mAdapter != null) {
                if (mHeaderView!!.parent == null) mAdapter!!.addHeaderView(mHeaderView!!)
            }
            mHeaderView?.clickWithTrigger {
                val params: MutableMap<String, Any?> = LinkedHashMap()
                params.put("param_business_area", business)
                onCallSNSContainer("sns_business_area_list", "BusinessAreaListFgt", null,params, null)
            }
        }
    }

    /**
     * Example: 12 collected posts cache the first 5, 3 posts cache all 3, and an empty list leaves
     * the cache untouched.
     */
    private fun saveCache() {
        if (mDataList.isEmpty()) {
            return
        }
        val list: MutableList<PostBean?> = ArrayList()
        if (mDataList.size > SAVE_COUNT) {
            list.addAll(mDataList.subList(0, SAVE_COUNT))
        } else {
            list.addAll(mDataList)
        }
        CacheManager.saveHomeList(list)
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        @JvmStatic
        fun newInstance(): SNSFragment {
            return SNSFragment()
        }
    }
}
