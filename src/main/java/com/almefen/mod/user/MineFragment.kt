/*
 * Shows the signed-in user's own screen, with a profile header, level progress, today's earnings
 * and counts, a settings list and a message badge. initView wires the clicks and observers once,
 * and from then on the account LiveData drives onUserChanged. Each onResume fetches today's
 * earnings and the publish limit again, which feeds setTodayInfo and the shared LiveData. The
 * limit cached in UpperLimitLiveData gates the publish button, and Global flags decide the share
 * red dot and whether the publish guide is skipped. Every move to another screen goes through a
 * component call.
 */
package com.almefen.mod.user

import android.Manifest
import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.badgeview.BGABadgeImageView

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.gyf.immersionbar.ktx.getStatusBarHeight
import com.almefen.base.BaseApplication
import com.almefen.base.BaseMsgFragment
import com.almefen.base.BaseResponse
import com.almefen.base.common.MessageHelper
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.common.bean.LimitBean
import com.almefen.base.common.bean.UserBean
import com.almefen.base.common.bean.UserTodayInfo
import com.almefen.base.common.db.CacheManager
import com.almefen.base.common.db.room.entity.MessageBean
import com.almefen.base.common.livedata.TodayInfoLiveData
import com.almefen.base.common.livedata.UpperLimitLiveData
import com.almefen.base.common.viewmodel.PublishViewModel
import com.almefen.base.kotlin.extensions.Global
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.gone
import com.almefen.base.kotlin.extensions.onCallApp
import com.almefen.base.kotlin.extensions.onCallContainer
import com.almefen.base.kotlin.extensions.onCallMsgContainer
import com.almefen.base.kotlin.extensions.onCallSNS
import com.almefen.base.kotlin.extensions.onCallSNSContainer
import com.almefen.base.kotlin.extensions.onCallUser
import com.almefen.base.kotlin.extensions.onCallUserContainer
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.kotlin.extensions.visible
import com.almefen.base.third.pgy.PgyUpgradeBean
import com.almefen.base.third.pgy.UpgradeLiveData
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.setting.SettingAdapter
import com.almefen.base.ui.setting.SettingItem
import com.almefen.base.utils.FileUtil
import com.almefen.base.utils.HStatusBarUtil
import com.almefen.base.utils.NumberUtil
import com.almefen.base.utils.PermissionUtil
import com.almefen.base.utils.ToastHelper
import com.almefen.base.utils.json.JSONHelper
import com.almefen.base.utils.log.ZLog
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.user.ui.activities.ShowDialogActivity
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.net.ResultBack
import com.smarx.notchlib.INotchScreen
import com.smarx.notchlib.NotchScreenManager

import java.util.Locale

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class MineFragment : BaseMsgFragment() {
    /**
     * Read only by setStatusBar: true selects light mode, and false, the start value, selects dark
     * mode.
     */
    private var isStatusBarDark = false

    /**
     * The last value given to setTodayInfo; it stays null until the first successful earnings
     * fetch.
     */
    private var mTodayInfo: UserTodayInfo? = null
    private var param1: String? = null
    private var param2: String? = null
    /**
     * The inflated view is kept in mRootView, which every later lookup in this fragment reads;
     * initView and the callbacks assume it is set.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.user_fragment_mine, container, false).also {
        mRootView = it
    }

    override fun onResume() {
        super.onResume()
        // With no signed-in user nothing is refreshed, since both requests need the user's uid.
        if (user() == null) return
        // This runs before the requests, so the badge refreshes even when they fail.
        setUnreadMsgCount()
        // 获取收益统计
        accountVM().model.getTodayInfo(context, user()!!.uid, object : ResultBack<BaseResponse<UserTodayInfo>>() {
            override fun onSuccess(response: BaseResponse<UserTodayInfo>) {
                // A reply that arrives but is not a success is passed to onFailure, so both cases
                // end in the same error log.
                if (response.isSuccess) {
                    // The views are filled first, then the same data is posted so other observers
                    // of TodayInfoLiveData see it.
                    setTodayInfo(response.getData())
                    TodayInfoLiveData.get().postValue(response.getData())
                    ZLog.i(
                        """
                        获取收益统计成功：
                        ${JSONHelper.toJSONString(response.getData())}
                        """.trimIndent()
                    )
                } else {
                    onFailure(response.code, response.message)
                }
            }

            override fun onFailure(code: Int, errorMsg: String) {
                val errTip = String.format("获取收益统计失败：\ncode=%1s, error=%2s",code, errorMsg)
                ZLog.e(errTip)
            }
        })
        // The limit result is only posted to UpperLimitLiveData; no view here is filled from it
        // directly.
        accountVM().model.getTodayLimit(context, user()!!.uid, object : ResultBack<BaseResponse<LimitBean>>() {
            override fun onSuccess(t: BaseResponse<LimitBean>) {
                if (t.isSuccess) {
                    // The publish button reads this value when tapped, so until it arrives the
                    // limit check lets publishing through.
                    UpperLimitLiveData.instance.postValue(t.data)
                } else {
                    onFailure(t.code, t.message)
                }
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                // Unlike an earnings failure, which is only logged, a limit failure is shown to
                // the user as a toast.
                toast("Error$code：$errorMsg")
            }
        })
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
    }

    /**
     * Applies the mode chosen by isStatusBarDark to the host activity, which must be attached.
     */
    fun setStatusBar() {
        if (isStatusBarDark) {
            HStatusBarUtil.setStatusBarLightMode(activity as (Activity))
        } else {
            HStatusBarUtil.setStatusBarDarkMode(activity as (Activity))
        }
    }

    /**
     * Any change to the stored messages refreshes the badge count.
     */
    override fun onDataChanged(messageBeans: List<MessageBean>) {
        super.onDataChanged(messageBeans)
        setUnreadMsgCount()
    }

    private fun setUnreadMsgCount() {
        val imageView = mRootView?.findViewById<BGABadgeImageView?>(R.id.mine_msg_iv)
        if(imageView == null){
            return
        }
        // The count is read 500 ms later, and the icon is looked up again inside the runnable; if
        // the root view is gone by then, the null-checked lookups do nothing.
        imageView.postDelayed({
            val unreadMessage = MessageHelper.getUnreadCount()
            // The badge text is the number of unread entries, so 3 unread gives "3"; zero hides
            // the badge.
            if (unreadMessage.size > 0) {
                mRootView?.findViewById<BGABadgeImageView?>(R.id.mine_msg_iv)?.showTextBadge(unreadMessage.size.toString())
            } else {
                mRootView?.findViewById<BGABadgeImageView?>(R.id.mine_msg_iv)?.hiddenBadge()
            }

        }, 500)

    }

    override fun initView() {
        // The level text uses a font loaded from assets, and createFromAsset throws if that file
        // is missing.
        val font = Typeface.createFromAsset(context?.assets, "fonts/D-DIN.otf")
        mRootView?.findViewById<TextView>(R.id.mine_tv_level)?.typeface = font
        // Top padding equal to the status bar height keeps the header below the status bar.
        mRootView!!.findViewById<RelativeLayout>(R.id.mine_top_view).setPadding(0,
                HStatusBarUtil.getStatusBarHeight(
                        BaseApplication.getContext()
                ), 0, 0)

        // The share entry's callback further down clears this flag once the share list returns
        // success.
        val shareEarningRedDotVisibility = Global.isShareEarningRedDotVisible
        mRootView!!.findViewById<View>(R.id.mine_share_earning_red_dot)?.visibility = if (shareEarningRedDotVisibility) View.VISIBLE else View.GONE
        // 设置红点和文字
        UpgradeLiveData.instance.observe(this, object : Observer<Any> {
            override fun onChanged(result : Any?) {
                if(result is PgyUpgradeBean && result.isBuildHaveNewVersion){
                    val recycleView = mRootView?.findViewById<RecyclerView>(R.id.mineRecycler)
                    (recycleView?.adapter as? SettingAdapter)?.let { adapter->
                        if(adapter.data?.isNullOrEmpty() == false){
                            val item = adapter.data[2]
                            item.setRightText("发现新版本")
                            item.setRedDotShow(true)
                            // The changed item is pushed back through setData so the adapter
                            // redraws that row.
                            adapter.setData(2,item)
                        }
                    }
                }
            }
        })
        // On notched screens the message icon's parent gets top padding equal to the status bar
        // height; with no notch or no notch rects nothing changes.
        NotchScreenManager.getInstance().getNotchInfo(activity as Activity, object : INotchScreen.NotchScreenCallback {
            override fun onResult(info : INotchScreen.NotchScreenInfo) {
                if (info.hasNotch) {
                    val rects = info.notchRects
                    if (rects != null && !rects.isEmpty()) {
                        if (mRootView!!.findViewById<BGABadgeImageView>(R.id.mine_msg_iv).parent != null) {
                            (mRootView!!.findViewById<BGABadgeImageView>(R.id.mine_msg_iv).parent as View).setPadding(0, getStatusBarHeight(), 0, 0)
                        }
                    }
                }
            }
        })
        // Seeds the account LiveData with the current user before observing, so onUserChanged runs
        // at once with that user instead of waiting for a later update.
        if(accountVM().model.value == null && user() != null){
            accountVM().model.value = user()
        }
        accountVM().model.observe(this, Observer<UserBean> { userBean->
            onUserChanged(userBean)
        })

        //点击跳转个人信息页面
        mRootView!!.findViewById<RelativeLayout>(R.id.mine_top_view).clickWithTrigger {
            // The header and the avatar both open the person page for the signed-in user; with no
            // user, a toast is shown instead.
            if (user() == null) {
                toast("找不到用户信息")
                return@clickWithTrigger
            }
            onCallSNS("sns_person", mutableMapOf("param_user_id" to user()!!.uid))
        }
        mRootView!!.findViewById<ImageView>(R.id.userIcon).clickWithTrigger {
            if (user() == null) {
                toast("找不到用户信息")
                return@clickWithTrigger
            }
            onCallSNS("sns_person", mutableMapOf("param_user_id" to user()!!.uid))
        }
        mRootView!!.findViewById<ImageView>(R.id.mineEditIb)
                .clickWithTrigger {
                    onCallUser("user_edit")
                }
        mRootView!!.findViewById<LinearLayout>(R.id.info_entry_btn)
                .clickWithTrigger {
                    onCallUser("user_list")
                }
        
        mRootView!!.findViewById<LinearLayout>(R.id.share_entry_btn).clickWithTrigger {
            // Opens the share earnings list in an SNS container whose toolbar right action opens
            // the share dialog activity; the callback learns how that call ended.
            onCallSNSContainer("sns_share_earning_list", "SNSShareListFragment", ToolbarConfig.builder().setTitle(getString(R.string.zj_share_earnings)).setRightText(getString(R.string.zj_rule)).setAction(object: ToolbarConfig.OnActionListener {
                override fun run() {
                    onCallUser("user_trans", mutableMapOf("param_share_dialog" to ShowDialogActivity.TYPE_SHARE_DIALOG))
                }
            }).build(), callback = object: IComponentCallback {
                override fun onResult(cc: CC, result: CCResult?) {
                    result?.let {
                        // Only a successful result hides the dot and clears the global flag, so
                        // the dot stays hidden when the view is built again.
                        if (it.isSuccess) {
                            mRootView?.findViewById<View>(R.id.mine_share_earning_red_dot)?.let { view->
                                view.visibility = View.GONE
                            }
                            Global.isShareEarningRedDotVisible = false
                        }
                    }
                }
            })
        }
        mRootView!!.findViewById<TextView>(R.id.mine_publish_btn)
                .clickWithTrigger {
                    // Publishing asks for location, storage and audio permissions; a denial shows
                    // the tips dialog for the refused ones.
                    PermissionUtil.get().requestRunTimePermission(requireActivity(), arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    ), object : PermissionUtil.IPermission {
                        override fun onGranted() {
                            try {
                                val bean = UpperLimitLiveData.instance.value
                                // When a cached limit has a leftCount of 0 or less, its message is
                                // shown centred and publishing stops. With no cached limit the
                                // check passes.
                                if (bean != null && bean.leftCount < 1) {
                                    ToastHelper.with(context).showCenter(bean.allowMsg)
                                    return
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Users who skip the guide go straight to the publish screen; everyone
                            // else is shown the guide through toPublishGuide.
                            if (Global.isSkipPublishGuide) {
                                // 跳转编辑发布页面
                                try {
                                    val model = PublishViewModel(requireActivity().application)
                                    // A new view model is asked whether publishing is possible; if
                                    // it is not, the user is told a task is still running.
                                    if (model.isPublishEnable()) {
                                        // A cached draft, if there is one, is passed as
                                        // "param_modify"; with no cache the params map is null.
                                        onCallSNS("sns_publish", CacheManager.getPublishCache()?.let {
                                            mutableMapOf("param_modify" to it)
                                        })
                                    } else {
                                        toast("有任务正在进行中，请稍候")
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                toPublishGuide()
                            }
                        }

                        override fun onDenied(deniedPermissions: MutableList<String>) {
                            PermissionUtil.get().showTipsDialog(requireContext(), deniedPermissions, null)
                        }
                    })
                }
        val rv = mRootView!!.findViewById<RecyclerView>(R.id.mineRecycler)
        
        rv.layoutManager = MyLinearLayoutManager(context)
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        divider.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.shape_divider)!!)
        mRootView!!.findViewById<RecyclerView>(R.id.mineRecycler).addItemDecoration(divider)
        // Row order matters: the update observer above edits index 2, which must stay the about
        // row.
        val dataList = mutableListOf<SettingItem>()
        dataList.add(SettingItem(R.mipmap.ic_my_wallet, getResources().getString(R.string.user_my_wallet)))
        dataList.add(
            SettingItem(
                R.mipmap.ic_feedback,
                getResources().getString(R.string.user_feedback)
            )
        )
        val about = SettingItem(R.mipmap.ic_exclamation_mark, getResources().getString(R.string.user_about_us))
        // If an update result is already cached when the list is built, the about row shows the
        // red dot and the new version text from the start.
        val apkInfo = UpgradeLiveData.instance.value as? PgyUpgradeBean
        apkInfo?.let {
            about.setRedDotShow(it.isBuildHaveNewVersion)
            about.rightText = if(it.isBuildHaveNewVersion) "发现新版本" else ""
        }
        dataList.add(about)
        val settingAdapter = SettingAdapter(context, dataList)
        
        settingAdapter.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
            override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                val item=settingAdapter.getItem(position)
                val config = ToolbarConfig.builder().setTitle(item.leftText).build()
                // Rows are told apart by their left icon resource, so two rows with the same icon
                // would share one action.
                when (item.leftResId) {
                    R.mipmap.ic_my_wallet -> {
                        onCallUserContainer("user_wallet", "WalletFragment", config)
                    }
                    R.mipmap.ic_feedback -> {
                        onCallSNSContainer("sns_feedback", "FeedbackFragment", config)
                    }
                    R.mipmap.ic_exclamation_mark -> {
                        onCallApp("app_about")
                    }
                }
            }
        })
        mRootView!!.findViewById<RecyclerView>(R.id.mineRecycler).adapter = settingAdapter

        mRootView!!.findViewById<BGABadgeImageView>(R.id.mine_msg_iv).clickWithTrigger {
            onCallMsgContainer("msg_main", "MsgFragment", ToolbarConfig.builder()
                    .setTitle("消息").build())
        }
        mRootView?.findViewById<LinearLayout>(R.id.mine_level_layout)?.clickWithTrigger {
            onCallUserContainer("user_level_center","LevelCenterFragment",ToolbarConfig.builder().setTitle("权益中心").build())
        }
    }

    /**
     * Fills the earnings block from a today-info value. A null value or missing parts give a
     * hidden share entry and amounts of 0 with a small 00.
     */
    private fun setTodayInfo(todayInfo: UserTodayInfo?) {
        // 分享入口按钮
        mRootView?.findViewById<LinearLayout>(R.id.share_entry_btn)?.let {
            it.visibility = if(todayInfo != null && todayInfo.isShareStatus) View.VISIBLE else View.GONE
        }

        // Profit is split into whole and fraction parts. When the split gives a single part such
        // as ["12"], "00" is added, which shows "12." with a small "00". An empty split leaves the
        // old text in place.
        if (!todayInfo?.things?.profit.isNullOrEmpty()) {
            var pArray = NumberUtil.split(todayInfo?.things?.profit!!)
            if(!pArray.isNullOrEmpty()) {
                if(pArray.size < 2){
                    pArray = pArray.plus("00")
                }
                mRootView!!.findViewById<TextView>(R.id.mine_today_earnings_tv)
                    .setText(Html.fromHtml(String.format("%1s.<small>%2s</small>", pArray[0], pArray[1])))
            }
        } else {
            mRootView!!.findViewById<TextView>(R.id.mine_today_earnings_tv)
                .setText(Html.fromHtml(String.format("%1s.<small>%2s</small>", "0", "00")));
        }
        mRootView!!.findViewById<TextView>(R.id.mine_today_send_tv).setText(todayInfo?.things?.nums.toString())
        mRootView!!.findViewById<TextView>(R.id.mine_today_share_tv).setText(todayInfo?.share?.nums.toString())
        // Share earnings use the same whole-and-fraction formatting as profit above.
        if (!todayInfo?.share?.profit.isNullOrEmpty()) {
            var sArray = NumberUtil.split(todayInfo?.share?.profit!!)
            if(!sArray.isNullOrEmpty()){
                if(sArray.size < 2){
                    sArray = sArray.plus("00")
                }
                mRootView!!.findViewById<TextView>(R.id.mine_today_share_earnings_tv)
                        .setText(Html.fromHtml(String.format("%1s.<small>%2s</small>", sArray[0], sArray[1])));
            }
        } else {
            mRootView!!.findViewById<TextView>(R.id.mine_today_share_earnings_tv)
                    .setText(Html.fromHtml(String.format("%1s.<small>%2s</small>", "0", "00")));
        }
        mTodayInfo = todayInfo
    }

    /**
     * Opens the publish guide through the "component_user" component, in a container titled for
     * the guide; ComponentUser maps that action to PublishGuideFragment.
     */
    internal fun toPublishGuide() {
        onCallContainer("component_user", "sns_publish_guide", "PublishGuideFragment", ToolbarConfig.builder().setTitle("发布说明").build())
    }

    /**
     * Redraws the header each time the account LiveData changes.
     */
    private fun onUserChanged(userBean: UserBean) {
        ZImageLoader.with(context)
                .load(userBean.getRealavatar())
                .circle()
                .into(mRootView!!.findViewById<ImageView>(R.id.userIcon))
        mRootView!!.findViewById<TextView>(R.id.mineNickTv).text = userBean.getUserName()
        // The district is hidden when empty and made visible again when present, because an
        // earlier user value may have hidden it.
        if (userBean.resideDist.isNullOrEmpty()) {
            mRootView!!.findViewById<TextView>(R.id.mineDistrictTv).visibility = View.GONE
        } else {
            mRootView!!.findViewById<TextView>(R.id.mineDistrictTv)
                    .setText(userBean.getResideDist())
            mRootView!!.findViewById<TextView>(R.id.mineDistrictTv)
                    .setVisibility(View.VISIBLE)
        }
        mRootView!!.findViewById<TextView>(R.id.mineGenderTv).visibility = View.VISIBLE
        // Gender values 1 and 2 pick the male and female strings; any other value hides the label.
        when(userBean.gender) {
            1 -> mRootView!!.findViewById<TextView>(R.id.mineGenderTv)
                .setText(getResources().getString(R.string.user_male))
            2 -> mRootView!!.findViewById<TextView>(R.id.mineGenderTv)
                .setText(getResources().getString(R.string.user_female))
            else -> mRootView!!.findViewById<TextView>(R.id.mineGenderTv)
                .setVisibility(View.GONE)
        }
        mRootView?.findViewById<TextView>(R.id.mine_signature)?.let {
            // An empty bio falls back to the default self-intro string.
            it.text = if (userBean.bio.isNullOrEmpty())
            getResources().getString(R.string.user_intro_self)
            else userBean.bio
        }
        
        // A level counts as absent when it is null, empty or "lv0" in any case; for example, "LV0"
        // lowercases to "lv0" and hides the level layout.
        val noLevel = userBean.thingsLevel.isNullOrEmpty() || userBean.thingsLevel?.lowercase(Locale.getDefault())?.equals("lv0", false) == true

        if(noLevel){
            // 没有等级
            mRootView?.findViewById<LinearLayout>(R.id.mine_layout_level)?.let {  mine_layout_level ->
                mine_layout_level.visibility = View.GONE
            }
        }else{
            mRootView?.findViewById<LinearLayout>(R.id.mine_layout_level)?.let {  mine_layout_level ->
                mine_layout_level.visibility = View.VISIBLE
            }
            mRootView?.findViewById<TextView>(R.id.mine_tv_level)?.let { mine_tv_level ->
                mine_tv_level.text = userBean.thingsLevel
            }
        }

        // With fewer than three posted things, the lv0 progress shows as "(n/3)", so 2 posts give
        // "(2/3)". From three on, the current level and the count to the next level show instead.
        if(userBean.postThingsNums < 3){
            // 等级0
            mRootView?.findViewById<TextView>(R.id.mine_lv0_tip)?.visible()
            mRootView?.findViewById<LinearLayout>(R.id.mine_level_view)?.gone()
            mRootView?.findViewById<FrameLayout>(R.id.mine_lv0_view)?.visible()
            mRootView?.findViewById<TextView>(R.id.mine_lv0_count)?.text = "(${userBean.postThingsNums}/3)"
        }else{
            // 除等级0外其他等级
            mRootView?.findViewById<TextView>(R.id.mine_lv0_tip)?.gone()
            mRootView?.findViewById<FrameLayout>(R.id.mine_lv0_view)?.gone()
            mRootView?.findViewById<LinearLayout>(R.id.mine_level_view)?.visible()
            mRootView?.findViewById<TextView>(R.id.mine_current_level)?.text = userBean.thingsLevel
            mRootView?.findViewById<TextView>(R.id.mine_next_level_count)?.let {
                val tips = getString(R.string.user_mine_next_lv_count)
                // The string resource is a format pattern that is filled with nextThingsLevelNums.
                it.text = java.lang.String.format(tips, userBean.nextThingsLevelNums)
            }
        }

        // The receive marker shows only while profit reminding is on for the user.
        if(userBean.isProfitRemindStatus){
            mRootView?.findViewById<ImageView>(R.id.mine_receive_view)?.visible()
        }else{
            mRootView?.findViewById<ImageView>(R.id.mine_receive_view)?.gone()
        }
    }

    /**
     * Copies the optional param1 and param2 arguments into fields; with no arguments, both stay
     * null.
     */
    override fun getCustomArguments() {
        arguments?.apply {
            getString("param1").let {
                param1 = it
            }
            getString("param2").let {
                param2 = it
            }
        }
    }

    /**
     * Opens the system gallery from the host activity, passing reqCode as the request code.
     */
    private fun toPickImage(reqCode: Int) {
        FileUtil.openSysGallery(activity as Activity, reqCode)
    }


    companion object {

        /**
         * Creates the fragment with no arguments; ComponentUser's "user_mine" action uses it.
         */
        @JvmStatic
        fun newInstance() = MineFragment()
    }

}
