/*
 * Shows a user's withdrawal records as a paged list: a RecyclerView inside a pull-to-refresh
 * layout, filled through UserRepository.getWithdrawRecord. The adapter is built in onCreate and
 * later handed to the RecyclerView by initView. initView loads the first page, then wires
 * pull-to-refresh to reload from cursor 0 and load-more to continue from the last record's cid.
 * getData is the one request path. Its callback ends the matching refresh or load-more animation,
 * then replaces the list, appends to it or stops paging.
 */
package com.almefen.mod.user.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almefen.base.BaseResponse
import com.almefen.base.kotlin.extensions.logE
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.ui.BaseFragment
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.DateUtil
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.user.R
import com.almefen.mod.user.UserRepository
import com.almefen.mod.user.bean.OperateRecord
import com.dalmevik.fast.net.ResultBack
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [WithdrawRecordFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WithdrawRecordFragment : BaseFragment() {

    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // mAdapter is lateinit, so any read before this assignment throws; initView and getData
        // both read it.
        mAdapter = object : ZBaseAdapter<OperateRecord>(requireContext(), R.layout.user_wallet_item) {
            override fun onBind(holder: ZBaseViewHolder, viewType: Int, position: Int, item: OperateRecord) {
                // dateline is taken as seconds and scaled to milliseconds before formatting, e.g.
                // 90 becomes 90000 ms. The Long conversion comes first, so large second values
                // cannot overflow Int in the multiplication.
                holder.setText(R.id.wallet_item_datetime, DateUtil.formatDateTime(item.dateline.toLong() * 1000L, "MM-dd HH:mm"))
                holder.setText(R.id.wallet_item_des, item.operationText)
                holder.setText(R.id.wallet_item_money, "${item.earnings}")

                // Hides the separator on the last row only: with 5 items, position 4 meets 4 >= 4
                // and gets INVISIBLE, which keeps the row's height unlike GONE.
                holder.setVisibility(R.id.bottom_line,
                        if (position >= (data.size - 1)) View.INVISIBLE else View.VISIBLE)
            }
        }
    }

    private lateinit var mAdapter: ZBaseAdapter<OperateRecord>

    /**
     * Copies the two optional string arguments when a Bundle is present; with no arguments both
     * fields stay null.
     */
    override fun getCustomArguments() {
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.user_fragment_withdraw_record, container, false)
    }

    override fun initView() {
        // Loads the first page at once with cursor 0, before the refresh and load-more listeners
        // below are attached.
        getData(0)

        requireView().findViewById<SmartRefreshLayout>(R.id.withdraw_record_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh always restarts from cursor 0, which also re-enables load-more
                // inside getData.
                getData(0)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Paging uses the cid of the last loaded record as a cursor. With an empty list no
                // request is sent and the load-more just ends.
                val last = mAdapter.data?.lastOrNull()
                last?.let {
                    getData(it.cid)
                } ?: refreshLayout.finishLoadMore()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.withdraw_record_recycler).apply {
            layoutManager = MyLinearLayoutManager(this@WithdrawRecordFragment.context)
            adapter = mAdapter

        }
    }


    /**
     * last is the paging cursor: 0 asks for a fresh first page, and any other value is the cid of
     * the last shown record, sent as a string. Only the 0 case clears the adapter's no-more-data
     * flag and re-enables load-more, undoing what an earlier empty page switched off.
     */
    private fun getData(last: Int) {
        if (last == 0) {
            mAdapter.setNoMoreData(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.withdraw_record_refresh)?.setEnableLoadMore(true)
        }

        UserRepository.getInstance().getWithdrawRecord(requireContext(), last.toString(), this, object : ResultBack<BaseResponse<List<OperateRecord>>>() {
            override fun onSuccess(t: BaseResponse<List<OperateRecord>>) {
                // Ends whichever animation this request started, marked as failed when the
                // response reports failure.
                if (last > 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.withdraw_record_refresh).finishLoadMore(t.isSuccess)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.withdraw_record_refresh).finishRefresh(t.isSuccess)
                }

                if (t.isSuccess) {
                    t.data?.let {
                        if (last > 0) {
                            // An empty page on load-more marks the end of the list, so paging
                            // stays off until the next refresh turns it back on.
                            if (it.isEmpty()) {
                                mAdapter.setNoMoreData(true)
                                requireView().findViewById<SmartRefreshLayout>(R.id.withdraw_record_refresh)?.setEnableLoadMore(false)
                            } else {
                                mAdapter.addAll(it)
                            }
                        } else {
                            // A refresh replaces the whole list, so an empty first page clears it;
                            // a null data field leaves the list as it was.
                            mAdapter.replaceAll(it)
                        }
                    }
                } else {
                    // A response that arrives but reports failure goes through the same error
                    // handling as a transport failure, carrying its own code and message.
                    onFailure(t.code, t.message)
                }
            }

            // Logs and shows the error, then ends the pending refresh or load-more as failed; the
            // list contents stay unchanged.
            override fun onFailure(code: Int, errorMsg: String?) {
                logE("code=$code, error=$errorMsg")
                toast("Error$code：$errorMsg")
                if (last > 0) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.withdraw_record_refresh).finishLoadMore(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.withdraw_record_refresh).finishRefresh(false)
                }
            }
        })
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment WithdrawRecordFragment.
         */
        @JvmStatic
        fun newInstance() =
                WithdrawRecordFragment().apply {
                    // An empty Bundle makes arguments non-null, but getCustomArguments finds no
                    // keys there, so param1 and param2 stay null.
                    arguments = Bundle().apply {
                    }
                }
    }
}
