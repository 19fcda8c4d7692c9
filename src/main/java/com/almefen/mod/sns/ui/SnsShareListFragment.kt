/*
 * Shows a refresh-only list of shared posts under a header that holds today's share count, today's
 * earnings and a wallet shortcut. On first visibility it subscribes the header to
 * TodayInfoLiveData and then calls getListData. getListData sends two independent requests. One
 * loads the share list through PostLiveData into onRefreshFinished and the adapter. The other
 * loads today's info through the account view model and posts it to TodayInfoLiveData, whose
 * observer redraws the header. Pull-to-refresh repeats both requests, and the header is updated
 * only through the live data.
 */
package com.almefen.mod.sns.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.almefen.base.BaseResponse
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.bean.UserTodayInfo
import com.almefen.base.common.livedata.PostLiveData
import com.almefen.base.common.livedata.TodayInfoLiveData
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.logNoDataOrNull
import com.almefen.base.kotlin.extensions.onCallUserContainer
import com.almefen.base.kotlin.extensions.setHtml
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseListFragment
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.NumberUtil
import com.almefen.base.utils.log.ZLog
import com.almefen.mod.sns.R
import com.almefen.mod.sns.ui.adpter.SNSAdapter
import com.dalmevik.fast.net.ResultBack

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SnsShareListFragment : BaseListFragment<PostBean, SNSAdapter>() {

    companion object {
        @JvmStatic
        fun newInstance() = SnsShareListFragment()
    }

    override fun getCustomArguments() {
        super.getCustomArguments()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The fragment is the lifecycle owner, so updates stop when it is destroyed. Any value
        // posted to this shared live data redraws the header, including values posted from outside
        // this fragment.
        TodayInfoLiveData.get().observe(this, androidx.lifecycle.Observer {
            setHeaderData(it)
        })
        getListData()
    }

    override fun initHeader(): View? {
        headView =
            LayoutInflater.from(requireContext()).inflate(R.layout.sns_share_list_header, null, false)
        return headView
    }

    private fun setHeaderData(todayInfo: UserTodayInfo?) {
        headView?.findViewById<TextView>(R.id.today_share_view_tv)?.text =
            todayInfo?.share?.nums.toString()
        var earningsHtml = "%1s.<small>%2s</small>"
        if (!todayInfo?.share?.profit.isNullOrEmpty()) {
            val total: String = todayInfo?.share?.profit!!
            val parts = NumberUtil.split(total)
            if (!parts.isNullOrEmpty()) {
                // Whole amounts get "00" as their decimal part
                val paddedParts = if (parts.size < 2) parts + "00" else parts
                // For parts ["12", "5"] the result is "12.<small>5</small>"; for ["12"] the
                // padding gives "12.<small>00</small>".
                earningsHtml = String.format("%1s.<small>%2s</small>", paddedParts[0], paddedParts[1])
            }
        } else {
            // A missing or empty profit, including a null todayInfo, shows "0.<small>00</small>".
            earningsHtml = String.format("%1s.<small>%2s</small>", "0", "00")
        }
        // setHtml renders the small tag, so the decimal part is drawn smaller than the whole part.
        headView?.findViewById<TextView>(R.id.today_share_earnings_tv)?.setHtml(earningsHtml)
        // The click handler is attached only here, so the wallet shortcut responds only after the
        // first today-info value has been delivered. Each later update attaches it again.
        headView?.findViewById<View>(R.id.sns_share_my_wallet)?.clickWithTrigger {
            onCallUserContainer(
                "user_wallet",
                "WalletFragment",
                ToolbarConfig.builder().setTitle("我的钱包").build()
            )
        }
    }

    override fun initRecycler() {
        super.initRecycler()
        recyclerView?.addItemDecoration(SpacesItemDecoration(HyScreenUtils.dp2px(15)))
    }

    override fun initAdapter(): SNSAdapter = SNSAdapter(requireContext(), true)

    override fun onPageRefresh() {
        getListData()
    }

    override fun isLoadEnable(): Boolean = false

    override fun onPageLoad() {
    }

    override fun onRefreshFinished(isLoad: Boolean, success: Boolean, list: List<PostBean>?) {
        // isLoad is always false here, so this ends a pull-to-refresh.
        finishRefresh(!isLoad, success)
        // On success the adapter list is set even when data is null; a failure finishes the
        // refresh and keeps the list.
        if (success) {
            adapter?.setList(list)
        }
    }

    private fun getListData() {
        PostLiveData.getInstance()
            .getShareList(requireContext(), object : ResultBack<BaseResponse<List<PostBean>?>?>() {
                override fun onSuccess(t: BaseResponse<List<PostBean>?>?) {
                    // A null or unsuccessful response is logged and fails the refresh.
                    if (t != null && t.isSuccess) {
                        onRefreshFinished(false, true, t.data)
                    } else {
                        ZLog.e("未获取到数据或者无法解析")
                        onRefreshFinished(false, false, null)
                    }
                }

                override fun onFailure(code: Int, errorMsg: String?) {
                    ZLog.e("code=$code,error=$errorMsg")
                    // The request is not bound to this fragment, so its view may be gone by now.
                    if (view != null) onRefreshFinished(false, false, null)
                }
            })
        //今日收益
        accountVM().model.getTodayInfo(
            requireContext(),
            user()?.uid ?: -1,
            object : ResultBack<BaseResponse<UserTodayInfo?>?>() {
                // A failure is only logged, and the header keeps its last values.
                override fun onFailure(code: Int, errorMsg: String?) {
                    ZLog.e("code=$code,error=$errorMsg")
                }

                override fun onSuccess(t: BaseResponse<UserTodayInfo?>?) {
                    if (t != null && t.isSuccess) {
                        // The request runs even without a user, using uid -1. A successful
                        // response with null data is still posted, and the header then falls back
                        // to a count from null and earnings of 0.00.
                        TodayInfoLiveData.get().postValue(t.data)
                    } else {
                        logNoDataOrNull()
                    }
                }
            })
    }
}
