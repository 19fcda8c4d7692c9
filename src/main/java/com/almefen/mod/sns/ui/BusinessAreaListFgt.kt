/*
 * Shows a paged list of posts for one business area, on a screen with a collapsing toolbar built
 * on SNSFragment. newInstance stores the area in the fragment arguments. getCustomArguments reads
 * it back, and it then supplies both the toolbar title and the name sent with every list request.
 * getListData asks postVM's model for a page, using the last loaded item's tid as the cursor when
 * loading more. Its callback replaces or appends the adapter data, sets the app bar scroll by
 * whether any data exists, and closes the SmartRefreshLayout refresh or load-more state with the
 * outcome.
 */
package com.almefen.mod.sns.ui

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.ListBean
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.utils.ViewUtil
import com.almefen.base.widget.OnDoubleClickListener
import com.almefen.mod.sns.R
import com.almefen.mod.sns.ui.adpter.SNSAdapter
import com.dalmevik.fast.net.ResultBack
import com.dalmevik.fast.net.processor.ZExceptionType
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Bundle key written by newInstance and read by getCustomArguments; both must use the same key or
 * the area is lost.
 */
private const val ARG_PARAM1 = "param1"

class BusinessAreaListFgt : SNSFragment() {
    /**
     * Null when no area was passed, in which case the title is null and a null name goes with each
     * request.
     */
    private var mBusinessArea: ListBean.BusinessArea? = null

    override fun getCustomArguments() {
        super.getCustomArguments()
        // A missing key gives null through the nullable cast, but a stored value of another type
        // would throw.
        mBusinessArea = arguments?.getSerializable(ARG_PARAM1) as ListBean.BusinessArea?
    }

    override fun initView() {
        super.initView()
        showBack()
        requireView().findViewById<CollapsingToolbarLayout>(R.id.sns_collapsing_ly)
            ?.title = mBusinessArea?.name
        requireView().findViewById<Toolbar>(R.id.sns_toolbar)?.titleMarginStart = 0

        // A double tap on the toolbar calls backTop, and single taps do nothing.
        requireView().findViewById<Toolbar>(R.id.sns_toolbar)
            ?.setOnTouchListener(object : OnDoubleClickListener() {
                override fun doubleClick() {
                    backTop()
                }

                override fun oneClick() {}
            })
    }

    override fun initAdapter() {
        mAdapter = SNSAdapter(requireContext(), false, false, false, false)
    }

    /**
     * 刷新或加载更多时调用，加载更多时从最后一条的 tid 之后取数据
     */
    override fun getListData(isRefresh: Boolean) {
        // With no logged-in user, uid 0 is sent.
        val uid = user()?.uid ?: 0
        // Stays 0 on refresh or when the adapter is empty. For example, if the last loaded item
        // has tid 120, a load-more request sends 120.
        var tid = 0
        if (!isRefresh) {
            mAdapter?.data?.let {
                if (it.isNotEmpty()) {
                    tid = it.get(it.size - 1)?.tid!!
                }
            }
        }
        mCountDownTimer?.start()

        postVM?.model
            ?.getBusinessAreaList(
                requireContext(), uid, tid, mBusinessArea?.name,
                this,
                object : ResultBack<BaseResponse<ListBean>>() {
                    override fun onSuccess(response: BaseResponse<ListBean>?) {
                        // A null body is sent through onFailure as a parse error, which shows the
                        // toast. success is then false for the finishing step below.
                        val success = if (response == null) {
                            onFailure(ZExceptionType.PARSE_ERROR, "Response is null.")
                            false
                        } else {
                            (response.isSuccess).also { success ->
                                mAdapter?.resetState()
                                if (success) {
                                    // A refresh replaces the whole list, while a load-more appends
                                    // the new page.
                                    if (isRefresh) {
                                        mAdapter?.replaceAll(response.data?.list)

                                        (requireView().findViewById<RecyclerView>(R.id.snsMainRecycler))?.postDelayed(
                                            object : Runnable {
                                                // Runs 100 ms after the refresh so the scroll to the
                                                // first item comes after replaceAll. Only a
                                                // LinearLayoutManager is scrolled, and nothing once
                                                // the view is gone.
                                                override fun run() {
                                                    (view?.findViewById<RecyclerView>(R.id.snsMainRecycler))
                                                        ?.layoutManager?.let { manager ->
                                                            if (manager is LinearLayoutManager) {
                                                                manager.scrollToPositionWithOffset(
                                                                    0,
                                                                    0
                                                                )
                                                            }
                                                        }
                                                }
                                            },
                                            100
                                        )

                                    } else {
                                        mAdapter?.addAll(response.data?.list)
                                    }
                                }

                                // Passes true when the adapter holds at least one item after this
                                // response, and false when it is empty or null, so a failed first
                                // load also counts as empty.
                                ViewUtil.banAppBarScroll(
                                    requireView().findViewById(R.id.sns_app_bar),
                                    mAdapter?.data.isNullOrEmpty().not()
                                )
                            }
                        }

                        // Ends the matching SmartRefreshLayout state after 200 ms with the success
                        // flag. The false third argument leaves the no-more-data state unset, so
                        // load-more stays available.
                        if (isRefresh) {
                            (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView))?.finishRefresh(
                                200,
                                success,
                                false
                            )
                        } else {
                            (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView))?.finishLoadMore(
                                200,
                                success,
                                false
                            )
                        }
                    }

                    // Shows the error code and message, then ends the matching refresh or
                    // load-more as failed with no delay.
                    override fun onFailure(code: Int, errorMsg: String?) {
                        toast("Error${code}:$errorMsg")
                        if (isRefresh) {
                            (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView))?.finishRefresh(
                                false
                            )
                        } else {
                            (requireView().findViewById<SmartRefreshLayout>(R.id.refreshView))?.finishLoadMore(
                                false
                            )
                        }
                    }
                })
    }

    override fun onFragmentFirstVisible() {

    }

    /**
     * Kept empty because initView already sets the toolbar title from the area name.
     */
    override fun setToolbarData() {

    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param businessArea The business area whose posts are listed.
         * @return A new instance of fragment BusinessAreaListFgt.
         */
        @JvmStatic
        fun newInstance(businessArea: ListBean.BusinessArea?): BusinessAreaListFgt {
            // A null area is allowed and stored as is, so the fragment opens with no title and
            // sends a null name.
            return BusinessAreaListFgt().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM1, businessArea)
                }
            }
        }
    }
}
