/*
 * Shows the signed-in user's level rights in three linked lists: a paged horizontal list of level
 * entries, a snapping tab strip of level values and a four-column grid with the selected level's
 * details. initView builds the three adapters, and getData then fetches the rights for the current
 * uid; setLevel fills all three lists from the same nav list, so they stay aligned by index.
 * Turning a page swaps the grid contents and scrolls the tab strip to the same index. Tapping a
 * grid item opens "user_Level_explain" with the saved tab and info data as JSON plus the tapped
 * position.
 */
package com.almefen.mod.user.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.UserBean
import com.almefen.base.common.bean.UserRightsBean
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.onCallUser
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.kotlin.extensions.setHtml
import com.almefen.base.ui.BaseFragment
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.json.JSONHelper
import com.almefen.base.widget.MyGridLayoutManager
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.base.widget.PagerLayoutManager
import com.almefen.mod.user.R
import com.almefen.mod.user.adapter.MineLevelAdapter
import com.almefen.mod.user.adapter.MineLevelMenuAdapter
import com.almefen.mod.user.adapter.MineLevelTabAdapter
import com.dalmevik.fast.net.ResultBack

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class LevelCenterFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * adapterLevel holds one NavBean per page, adapterLevelTab holds each NavBean's level in the
     * same order, and mExplainAdapter holds the detail list of the page currently selected.
     */
    private var adapterLevel: MineLevelAdapter? = null
    private var adapterLevelTab: MineLevelTabAdapter? = null
    /**
     * Set only after a successful fetch; grid clicks read it, and before that they serialize null
     * tab and info values.
     */
    private var mUserRightsBean: UserRightsBean? = null
    private var mExplainAdapter: MineLevelMenuAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.user_fragment_level_center, container, false)
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.lv_center_description)?.also {
            it.setHtml(getString(R.string.user_level_center_des))
        }
        val pagerLayoutManager = PagerLayoutManager(context, RecyclerView.HORIZONTAL, false)
        pagerLayoutManager.setOnViewPagerListener(object : PagerLayoutManager.OnViewPagerListener {
            override fun onPageRelease(isNext: Boolean, index: Int) {}

            // The pager index is used directly as the tab index, which works because setLevel adds
            // one tab per NavBean in list order.
            override fun onPageSelected(index: Int, isBottom: Boolean) {
                val navBean = adapterLevel?.getItem(index)
                navBean?.also {
                    mExplainAdapter?.replaceAll(it.detail)
                }
                requireView().findViewById<RecyclerView>(R.id.lv_center_level_recycler1)
                    ?.smoothScrollToPosition(index)
            }

            override fun onInitComplete() {
            }
        })
        requireView().findViewById<RecyclerView>(R.id.lv_center_level_recycler)?.also {
            it.layoutManager = pagerLayoutManager
            adapterLevel = MineLevelAdapter(context, mutableListOf())
            it.adapter = adapterLevel
            adapterLevel?.onAttachedToRecyclerView(it)
        }
        // Side padding is a quarter of the screen width plus a quarter of 62dp; for example, on a
        // 1080 px screen at density 3, 62dp is 186 px, so each side gets 270 + 46 = 316 px.
        val sidePadding = HyScreenUtils.getScreenWidth() / 4 + HyScreenUtils.dp2px(62) / 4
        requireView().findViewById<RecyclerView>(R.id.lv_center_level_recycler1)
            ?.setPadding(sidePadding, 0, sidePadding, 0)
        requireView().findViewById<RecyclerView>(R.id.lv_center_level_recycler1)?.also {
            it.layoutManager = MyLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapterLevelTab = MineLevelTabAdapter(context, mutableListOf())
            it.adapter = adapterLevelTab
            adapterLevelTab?.onAttachedToRecyclerView(it)
        }

        // The snap helper settles the tab strip on the item nearest its centre after a fling or
        // scroll.
        LinearSnapHelper().attachToRecyclerView(
            requireView().findViewById(R.id.lv_center_level_recycler1)
        )

        requireView().findViewById<RecyclerView>(R.id.lv_center_level_recycler2)?.also {
            it.layoutManager = MyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
            mExplainAdapter = MineLevelMenuAdapter(context, mutableListOf())
            mExplainAdapter?.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
                override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                    onCallUser(
                        "user_Level_explain", mutableMapOf(
                            "param_level_explain_tab" to JSONHelper.toJSONString(mUserRightsBean?.tab),
                            "param_level_explain_position" to position,
                            "param_level_explain" to JSONHelper.toJSONString(mUserRightsBean?.info)
                        )
                    )
                }
            })
            it.adapter = mExplainAdapter
            mExplainAdapter?.onAttachedToRecyclerView(it)
        }
        // When the account model reports a non-empty nextThingsLevelNums, the value is passed to
        // the level adapter and only position 0 is refreshed.
        accountVM().model.observe(this, object : Observer<UserBean> {
            override fun onChanged(userBean: UserBean) {
                if (!userBean.nextThingsLevelNums.isNullOrEmpty()) {
                    adapterLevel?.setNextThingsLevelNums(userBean.nextThingsLevelNums)
                    adapterLevel?.notifyItemChanged(0)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch starts once the view exists, because setLevel looks views up through
        // requireView.
        getData()
    }

    override fun getCustomArguments() {}

    private fun getData() {
        // When no user is available, uid -1 is sent.
        accountVM().model.getUserRights(context, user()?.uid ?: -1, object :
            ResultBack<BaseResponse<UserRightsBean>>() {
            override fun onSuccess(response: BaseResponse<UserRightsBean>) {
                // setLevel runs before mUserRightsBean is assigned; a response that is not a
                // success is sent to onFailure, so it shows the same toast as a transport error.
                if (response.isSuccess) {
                    setLevel(response.data?.nav ?: mutableListOf())
                    mUserRightsBean = response.data

                } else {
                    onFailure(response.code, response.message)
                }
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                // The message is "Error" followed by the code, a full-width colon and the server
                // message, which may be null.
                toast("Error$code：$errorMsg")
            }
        })
    }

    private fun setLevel(navBeanList: List<UserRightsBean.NavBean>) {
        // An empty nav list hides the pager and the tab strip, but the grid stays visible and is
        // given the null detail of a missing first entry.
        if (navBeanList.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.lv_center_level_recycler)?.visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.lv_center_level_recycler1)?.visibility =
                View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.lv_center_level_recycler)?.visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.lv_center_level_recycler1)?.visibility =
                View.VISIBLE
        }
        // The level adapter gets a copy of the list, while the tab adapter is cleared and refilled
        // with one level per NavBean, so both have the same count and order.
        adapterLevel?.setList(navBeanList.toMutableList())
        adapterLevel?.notifyDataSetChanged()
        adapterLevelTab?.data?.clear()
        for (navBean in navBeanList) {
            adapterLevelTab?.addData(navBean.level)
        }
        adapterLevelTab?.notifyDataSetChanged()
        // The grid starts out with the first level's details to match the first page; an empty
        // list passes null.
        mExplainAdapter?.replaceAll(navBeanList.firstOrNull()?.detail)
    }

    companion object {
        /**
         * No arguments are set on the fragment, so the result is the same as calling the
         * constructor directly.
         */
        @JvmStatic
        fun newInstance() = LevelCenterFragment()
    }
}
