/*
 * Shows a wallet screen: a header with balance, total earnings, today's earnings and a withdraw
 * button, above a paged list of earnings records. mAdapter is built in onCreate, and initView then
 * loads the first page, draws the header and wires pull-to-refresh and load-more. getData(cid)
 * fetches one page of records (cid 0 for the first page, otherwise the last record's cid) and also
 * fetches today's info, whose callback writes into mHeaderView. Each header amount is shown as an
 * integer part plus a smaller fraction part, with 0.00 as the fallback.
 */
package com.almefen.mod.user.ui.fragments

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.almefen.base.BaseResponse
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.common.bean.UserTodayInfo
import com.almefen.base.common.livedata.TodayInfoLiveData
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.logE
import com.almefen.base.kotlin.extensions.onCallContainer
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.ui.BaseFragment
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.DateUtil
import com.almefen.base.utils.NumberUtil
import com.almefen.base.utils.log.ZLog
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.user.R
import com.almefen.mod.user.UserRepository
import com.almefen.mod.user.bean.OperateRecord
import com.dalmevik.fast.net.ResultBack
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.user_fragment_wallet.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 我的钱包
 */
class WalletFragment : BaseFragment() {
    /**
     * These are read in getCustomArguments under the ARG keys; newInstance passes an empty Bundle,
     * so both stay null there.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Created in onCreate so it exists before initView attaches it and before getData calls
     * setNoMoreData on it.
     */
    private lateinit var mAdapter: ZBaseAdapter<OperateRecord>
    /**
     * Assigned in initHeaderData; the today-info callback in getData reads it through lateinit, so
     * it must be assigned before that callback runs.
     */
    private lateinit var mHeaderView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAdapter = object : ZBaseAdapter<OperateRecord>(requireContext(), R.layout.user_wallet_item) {
            override fun onBind(holder: ZBaseViewHolder, viewType: Int, position: Int, item: OperateRecord) {
                // dateline holds seconds. It is widened to Long before multiplying, so 1600000000
                // becomes 1600000000000 ms rather than overflowing Int.
                holder.setText(R.id.wallet_item_datetime, DateUtil.formatDateTime(item.dateline.toLong() * 1000L, "MM-dd HH:mm"))
                holder.setText(R.id.wallet_item_des, item.operationText)
                holder.setText(R.id.wallet_item_money, "+${item.earnings}")
                // Hides the divider on the last row: with 5 items, position 4 >= 4 gives
                // INVISIBLE.
                holder.setVisibility(R.id.bottom_line, if (position >= data.size - 1) View.INVISIBLE else View.VISIBLE)
            }

        }
    }

    override fun getCustomArguments() {
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.user_fragment_wallet, container, false)
    }

    override fun initView() {
        // Requests the first page with cid 0; initHeaderData runs right after and assigns
        // mHeaderView.
        getData(0)
        initHeaderData()
        // The header is redrawn whenever the account changes, e.g. after a withdrawal.
        accountVM().model.observe(this, Observer { initHeaderData() })
        wallet_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(0)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The last loaded record's cid is the cursor for the next page. With an empty list
                // no request is made and the load-more just ends.
                mAdapter.data.lastOrNull()?.let { getData(it.cid) } ?: refreshLayout.finishLoadMore()
            }
        })
        wallet_recycler.layoutManager = MyLinearLayoutManager(context)
        wallet_recycler.adapter = mAdapter
    }

    private fun initHeaderData() {
        // The synthetic view from user_fragment_wallet; it is reassigned each time the header is
        // redrawn.
        mHeaderView = user_wallet_header
        mHeaderView.findViewById<TextView>(R.id.wallet_change_tv).apply {
            // The array is used as [integer, fraction]. A null user or empty array shows 0.00, and
            // a single element such as ["12"] gets "00" appended, giving 12.<small>00</small>.
            var contents = user()?.changeStrArray
            if (contents.isNullOrEmpty()) {
                // %1s and %2s are width specifiers rather than positions, so the arguments fill in
                // order; Html.fromHtml renders the fraction in smaller text.
                val s = String.format("%1s.<small>%2s</small>", "0", "00")
                text = Html.fromHtml(s)
            } else {
                if (contents.size < 2)
                    // Builds a new list with "00" appended, so index 1 exists for the format
                    // below.
                    contents = contents + "00"
                val s = String.format("%1s.<small>%2s</small>", contents[0], contents[1])
                text = Html.fromHtml(s)
            }
        }

        mHeaderView.findViewById<TextView>(R.id.wallet_all_earnings).apply {
            // Uses the same two-part scheme as the balance, with profitStrArray as input.
            var contents = user()?.profitStrArray
            if (contents.isNullOrEmpty()) {
                val s = String.format("%1s.<small>%2s</small>", "0", "00")
                text = Html.fromHtml(s)
            } else {
                if (contents.size < 2)
                    contents = contents + "00"
                val s = String.format("%1s.<small>%2s</small>", contents[0], contents[1])
                text = Html.fromHtml(s)
            }
        }

        // Each header redraw sets this click handler again. It passes component, route and class
        // names and a toolbar titled 提现 to onCallContainer, and the toolbar's action makes a
        // second onCallContainer call for the withdraw record screen.
        mHeaderView.findViewById<View>(R.id.wallet_cash_btn).clickWithTrigger {
            onCallContainer("component_user",
                    "user_withdraw",
                    "WithdrawFragment",
                    ToolbarConfig.builder()// ToolbarConfig 带动作标题配置
                            .setTitle("提现")
                            .setAction(object : ToolbarConfig.OnActionListener {
                                override fun run() {
                                    onCallContainer("component_user",
                                            "user_withdraw_record",
                                            "WithdrawRecordFragment",
                                            ToolbarConfig.builder().setTitle("提现记录").build()
                                    )
                                }
                            })
                            .setRightText("提现记录")
                            .build())
        }
    }

    override fun onResume() {
        super.onResume()
        // User info is synced on every resume; the observer set in initView redraws the header.
        accountVM().model.syncUserInfo(requireContext())
    }

    /**
     * 获取钱包数据
     * @param cid 分页id
     */
    private fun getData(cid: Int) {
        // Both refresh and the first load pass 0. This resets the end-of-list state so load-more
        // works again after an earlier empty page had disabled it.
        if (cid == 0) {// 重置更多状态
            mAdapter.setNoMoreData(false)
            wallet_refresh?.setEnableLoadMore(true)
        }
        // The cursor is sent as a string; this fragment is passed along with the context and the
        // callback.
        UserRepository.getInstance().getEarningsRecord(requireContext(), cid.toString(), this,
                object : ResultBack<BaseResponse<List<OperateRecord>>>() {
                    override fun onSuccess(response: BaseResponse<List<OperateRecord>>) {
                        // Closes whichever indicator started this call: load-more when cid > 0,
                        // refresh otherwise, passing the success flag.
                        if (cid > 0) {
                            wallet_refresh.finishLoadMore(response.isSuccess)
                        } else {
                            wallet_refresh.finishRefresh(response.isSuccess)
                        }
                        if (response.isSuccess) {
                            // When data is null, the list stays unchanged even though the
                            // indicator has already been closed.
                            response.data?.let {
                                if (cid > 0) {
                                    // An empty page after a cursor marks the end of the list,
                                    // while an empty first page simply clears the list through
                                    // replaceAll.
                                    if (it.isEmpty()) {
                                        // 没有更多了
                                        mAdapter.setNoMoreData(true)
                                        wallet_refresh?.setEnableLoadMore(false)
                                    } else {
                                        mAdapter.addAll(it)
                                    }
                                } else {// 刷新
                                    mAdapter.replaceAll(it)
                                }
                            }
                        } else {
                            // A non-success response goes through the same path as a transport
                            // failure, so it is logged and shown as a toast.
                            onFailure(response.code, response.message)
                        }
                    }

                    // Here errorMsg may be null, and it is interpolated into both the log and the
                    // toast as is.
                    override fun onFailure(code: Int, errorMsg: String?) {
                        logE("code=$code, error=$errorMsg")
                        toast("Error${code}：$errorMsg")
                        // Uses the same cid choice as onSuccess, closing the indicator as failed.
                        if (cid > 0) {
                            wallet_refresh.finishLoadMore(false)
                        } else {
                            wallet_refresh.finishRefresh(false)
                        }
                    }
                })

        // 个人当日预估
        accountVM().model.getTodayInfo(
                context,
                user()!!.uid,
                object : ResultBack<BaseResponse<UserTodayInfo>>() {
                    // This request is made on every getData call, load-more pages included; the
                    // user()!! in its arguments throws if there is no current user.
                    override fun onSuccess(response: BaseResponse<UserTodayInfo>) {
                        if (response.isSuccess) {
                            response.data.apply {
                                // When data is null, apply still runs with a null receiver, so
                                // null is posted to the shared live data and the amount falls back
                                // to 0.00.
                                TodayInfoLiveData.get().postValue(this)

                                val profit = this?.things?.profit
                                mHeaderView.findViewById<TextView>(R.id.wallet_today_earnings).apply {
                                    // A null or empty profit skips NumberUtil.split, and the
                                    // result is padded and formatted like the other header
                                    // amounts.
                                    var contents = if (profit.isNullOrEmpty()) null else NumberUtil.split(profit)
                                    if (contents.isNullOrEmpty()) {
                                        val s = String.format("%1s.<small>%2s</small>", "0", "00")
                                        text = Html.fromHtml(s)
                                    } else {
                                        if (contents.size < 2)
                                            contents = contents + "00"
                                        val s = String.format("%1s.<small>%2s</small>", contents[0], contents[1])
                                        text = Html.fromHtml(s)
                                    }
                                }
                            }
                        } else {
                            // Routes to onFailure below, which only logs; unlike the records
                            // callback, it shows no toast.
                            onFailure(response.code, response.message)
                        }
                    }

                    // This override takes a non-null errorMsg, unlike the records callback.
                    override fun onFailure(code: Int, errorMsg: String) {
                        ZLog.e(String.format("code=%1s, error=%2s", code, errorMsg))
                    }
                }
        )
    }

    companion object {
        /**
         * Lets Java callers use WalletFragment.newInstance(); the Bundle it sets holds no entries.
         */
        @JvmStatic
        fun newInstance() =
                WalletFragment().apply {
                    arguments = Bundle().apply {
                    }
                }
    }
}
