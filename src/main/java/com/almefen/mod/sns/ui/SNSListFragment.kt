/*
 * Shows a refresh-only list of posts for one topic id, fetched for the signed-in user through the
 * model of a PostViewModel. newInstance stores the id in the arguments, and getCustomArguments
 * copies it into mTid. onCreate builds mPostVM. First visibility and pull-to-refresh both call
 * getListData. That method hands each result to onRefreshFinished, which always ends the refresh
 * indicator but replaces the adapter contents only when a success brings a non-empty list.
 */
package com.almefen.mod.sns.ui

import android.os.Bundle
import android.view.ViewGroup

import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.viewmodel.BaseViewModel
import com.almefen.base.common.viewmodel.PostViewModel
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseListFragment
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.HyScreenUtils
import com.almefen.mod.sns.ui.adpter.SNSAdapter
import com.dalmevik.fast.net.ResultBack

internal const val ARG_TID = "param1"

class SNSListFragment : BaseListFragment<PostBean, SNSAdapter>() {

    companion object {

        @JvmStatic
        fun newInstance(tid: Int) = SNSListFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TID, tid)
            }
        }

    }

    private lateinit var mPostVM: PostViewModel
    /**
     * Stays 0 when the fragment was created without arguments, for example without newInstance;
     * that 0 is then sent as the topic id.
     */
    private var mTid = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before getListData runs; first visibility and refresh come after onCreate,
        // so the lateinit is ready by then.
        mPostVM = BaseViewModel.create(activity?.application, PostViewModel::class.java)
    }

    override fun getCustomArguments() {
        super.getCustomArguments()
        arguments?.let {
            mTid = it.getInt(ARG_TID)
        }
    }

    override fun initAdapter(): SNSAdapter = object : SNSAdapter(requireContext(), true, false, false) {

        override fun onItemViewHolderCreated(viewHolder: ZBaseViewHolder, viewType: Int) {
            // An empty list lets the single item fill the page
            val height: Int
            if (data.isNullOrEmpty()) {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            val itemView = viewHolder.itemView
            var layoutParams = itemView.layoutParams
            // A view without params gets full width and the chosen height; existing params keep
            // their width and margins and only the height changes.
            if (layoutParams == null) {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            } else {
                layoutParams.height = height
            }
            itemView.layoutParams = layoutParams
        }
    }

    override fun initRecycler() {
        super.initRecycler()
        adapter?.setRemoveOnMore()
        // 15 dp of spacing between items, converted to pixels for the current screen.
        recyclerView?.addItemDecoration(SpacesItemDecoration(HyScreenUtils.dp2px(15), true))
    }

    override fun onPageRefresh() {
        getListData()
    }

    override fun isRefreshEnable(): Boolean = true

    /**
     * Load-more is off, so onPageLoad is never needed and stays empty.
     */
    override fun isLoadEnable(): Boolean = false

    override fun onPageLoad() {
    }

    override fun onRefreshFinished(isLoad: Boolean, success: Boolean, list: List<PostBean>?) {
        // isLoad is always false here, so finishRefresh gets true for its first argument; a
        // success with an empty list ends the refresh but leaves the old items on screen.
        finishRefresh(!isLoad, success)
        if (success && !list.isNullOrEmpty()) {
            adapter?.replaceAll(list)
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        getListData()
    }

    private fun getListData() {
        // Without a signed-in user no request is sent, and the list keeps what it shows.
        if (user() == null) {
            return
        }
        mPostVM.model.getWxCallbackList(requireContext(), user()!!.uid, mTid,
            this, object : ResultBack<BaseResponse<List<PostBean>>>() {
                override fun onSuccess(t: BaseResponse<List<PostBean>>) {
                    if (t.isSuccess) {
                        // A successful response with null data keeps the list and only finishes
                        // the refresh.
                        if (t.data != null) {
                            onRefreshFinished(false, true, t.data)
                        } else {
                            finishRefresh(true, true)
                        }
                    } else {
                        // A server-side error goes through the same path as a transport failure,
                        // so both show a toast with the code and message, then fail the refresh.
                        onFailure(t.code, t.message)
                    }
                }

                override fun onFailure(code: Int, errorMsg: String?) {
                    toast("Error$code：$errorMsg")
                    onRefreshFinished(false, false, null)
                }

            })
    }
}
