/*
 * Implements a withdrawal screen that shows the user's change balance and WeChat profile, offers
 * six fixed amounts as tappable tiles, and submits a withdrawal of the chosen amount. The account
 * view model's user value drives the screen: each new value re-runs setWxInfo and setButtonState.
 * After a successful withdrawal or WeChat binding, the code edits the user and writes it back to
 * that model, so the observer redraws the screen. The chosen amount is kept only in the tiles'
 * isSelected flags, and getSelection reads it back as an index into mAmountList.
 */
package com.almefen.mod.user.ui.fragments

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.lifecycle.Observer
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.UserBean
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.logE
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.third.mob.MobHelper
import com.almefen.base.third.mob.WxBean
import com.almefen.base.ui.BaseFragment
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.ZDialogHelper
import com.almefen.mod.user.R
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.net.ResultBack
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import kotlinx.android.synthetic.main.user_fragment_withdraw.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Needs the user_fragment_withdraw layout, because every method reaches its views through
 * synthetic properties.
 */
class WithdrawFragment : BaseFragment() {

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Tiles are added in this order, so a tile's child index is also its index here.
     */
    private val mAmountList = listOf(10, 20, 30, 50, 70, 100)

    /**
     * newInstance puts no keys in the bundle, so both params stay null.
     */
    override fun getCustomArguments() {
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.user_fragment_withdraw, container, false)
    }

    override fun initView() {
        // Observing with the fragment as owner refreshes the profile and button on every user
        // change, including the writes made at the end of a withdrawal or binding.
        accountVM().model.observe(this, Observer {
            setWxInfo(it)
            setButtonState()
        })

        // The tiles are added before the first button update, so getSelection reads real selection
        // flags. With the first tile preselected, it starts at index 0.
        addAmountItem()
        setButtonState()

        withdraw_btn.clickWithTrigger {
            // Both callbacks below call dismiss, so the waiting dialog closes whatever the result.
            ZDialogHelper.with().waiting(requireActivity() as AppCompatActivity)
            // The amount is sent as the selected entry's text, for example "50" when the fourth
            // tile is selected.
            accountVM().model.withdraw(
                context,
                mAmountList[getSelection()].toString(),
                this,
                object : ResultBack<BaseResponse<Any>>() {
                    override fun onSuccess(t: BaseResponse<Any>) {
                        ZDialogHelper.with().dismiss()
                        if (t.isSuccess) {
                            try {
                                // The balance is updated locally instead of being fetched again.
                                // For example, "35.50" minus the selected 30 gives 5.5, which is
                                // stored as "5.50".
                                val remainingAmount = user()?.smallChange!!.toDouble() - mAmountList[getSelection()].toDouble()
                                user()?.smallChange = String.format("%.2f", remainingAmount)
                                user()?.withdrawalStatus = 1
                                // Reassigning the value notifies the observer, which redraws the
                                // balance and re-evaluates the button.
                                accountVM().model.value = user()
                                ZDialogHelper.with().showPositiveDialog1(
                                    requireActivity() as AppCompatActivity,
                                    "",
                                    getString(R.string.user_withdraw_success_dialog_tip),
                                    "知道了",
                                    null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // An unsuccessful response uses the same dismiss, log and toast path
                            // as a transport failure.
                            onFailure(t.code, t.message)
                        }
                    }

                    override fun onFailure(code: Int, errorMsg: String?) {
                        ZDialogHelper.with().dismiss()
                        logE("code=" + code + ",error=" + errorMsg)
                        toast("Error" + code + "：" + errorMsg)
                    }
                }
            )
        }
    }

    /**
     * 设置提现按钮状态
     */
    private fun setButtonState() {
        // A null user or flag (through !!) or a non-numeric balance is caught here, and the button
        // then keeps its previous state.
        try {
            if (user()?.isCanWithdraw!!) {
                // The button is enabled only if the balance covers the selected amount. For
                // example, "25.00" allows the 20 tile but not the 30 tile.
                withdraw_btn.isEnabled = user()?.smallChange!!.toDouble() >= mAmountList[getSelection()].toDouble()
                withdraw_btn.text = "提现¥${mAmountList[getSelection()]}"
            } else {
                withdraw_btn.isEnabled = false
                withdraw_btn.text = "每天只有一次提现机会"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the balance, avatar and nickname. When no nickname is present, it turns the name into
     * a button that starts WeChat binding.
     */
    private fun setWxInfo(userBean: UserBean) {
        withdraw_change_tv.text = userBean.smallChange
        if (userBean.headimgurl.isNullOrEmpty()) {
            withdraw_wx_icon.visibility = View.GONE
        } else {
            ZImageLoader.with(context)
                .load(userBean.headimgurl)
                .circle()
                .centerCrop()
                .into(withdraw_wx_icon)
            withdraw_wx_icon.visibility = View.VISIBLE
        }

        if (!userBean.nickname.isNullOrEmpty()) {
            withdraw_wx_name.text = userBean.nickname
            // The observer runs again after every change, so this clears a bind handler left by an
            // earlier run in which the name was empty.
            withdraw_wx_name.setOnClickListener(null)
        } else {
            withdraw_wx_name.text = "请绑定微信"
            withdraw_wx_name.clickWithTrigger {

                if (activity is AppCompatActivity) {
                    ZDialogHelper.with().waiting(activity as AppCompatActivity)
                }

                //微信登录凭证获取微信信息
                MobHelper.thirdLogin(object : ResultBack<BaseResponse<WxBean>>(){
                    override fun onSuccess(wxResponse: BaseResponse<WxBean>) {
                        // Returning through onFailure also dismisses the waiting dialog opened
                        // before thirdLogin.
                        if (!wxResponse.isSuccess) return onFailure(wxResponse.code, wxResponse.message)
                        // The login dialog is closed and a new one is opened for the binding
                        // request that follows.
                        ZDialogHelper.with().dismiss()
                        if (activity is AppCompatActivity) {
                            ZDialogHelper.with().waiting(activity as AppCompatActivity)
                        }
                        accountVM().model.bindWeChatInfo(
                            context,
                            wxResponse.data,
                            object : ResultBack<BaseResponse<Any>>() {
                                override fun onSuccess(response: BaseResponse<Any>) {
                                    ZDialogHelper.with().dismiss()
                                    if (response.isSuccess) {
                                        toast("绑定成功")
                                        // The bean is mutated in place and then reposted, so
                                        // setWxInfo now sees a nickname and removes the bind
                                        // handler.
                                        userBean.wxBindStatus = 1
                                        userBean.nickname = wxResponse.data?.nickname
                                        userBean.headimgurl = wxResponse.data?.headimgurl
                                        accountVM().model.value = userBean
                                    } else {
                                        onFailure(response.code, response.message)
                                    }
                                }

                                override fun onFailure(code: Int, errorMsg: String) {
                                    ZDialogHelper.with().dismiss()
                                    toast("Error" + code + "：" + errorMsg)
                                }
                            }
                        )
                    }

                    override fun onFailure(code: Int, errorMsg: String) {
                        ZDialogHelper.with().dismiss()
                        toast("Error" + code + "：" + errorMsg)
                    }
                })
            }
        }
    }

    private fun addAmountItem() {
        // Tile width is a third of the screen width less two 40dp insets. For example, a 1080px
        // screen where dp2px(40) gives 120 yields 840 / 3 = 280px per tile.
        val itemSpace: Int = HyScreenUtils.getScreenWidth() - HyScreenUtils.dp2px(40) - HyScreenUtils.dp2px(40)
        val itemWidth: Int = itemSpace / 3

        mAmountList.forEachIndexed { i, item ->
            val tv = TextView(context)
            tv.layoutParams = ViewGroup.LayoutParams(itemWidth, HyScreenUtils.dp2px(32))
            tv.text = "¥$item"
            tv.textSize = 12f
            tv.paintFlags = Paint.FAKE_BOLD_TEXT_FLAG
            tv.setTextColor(Color.parseColor("#333333"))
            tv.setBackgroundResource(R.drawable.selector_gray_2_yellow_check)
            // Only the first tile starts selected, so getSelection returns 0 until a tile is
            // tapped.
            tv.isSelected = (i == 0)
            tv.gravity = Gravity.CENTER
            try {
                withdraw_btn.isEnabled = user()?.smallChange!!.toDouble() >= item
            } catch (e: Exception) {
                e.printStackTrace()
            }
            tv.clickWithTrigger {
                // For example, tile text "¥30" becomes "提现¥30". setButtonState then rewrites the
                // label, either with the same amount or with the daily-limit text.
                withdraw_btn.text = "提现${(it as TextView).text}"
                setSelection(i, item)
                // setButtonState applies the daily limit, as on every user change.
                setButtonState()
            }
            withdraw_amount_view.addView(tv)
        }
    }

    /**
     * Only the child at position is marked selected. The enabled state compares the balance with
     * money.
     */
    internal fun setSelection(position: Int, money: Int) {
        withdraw_amount_view.children.forEachIndexed { i, view ->
            view.isSelected = (i == position)
            try {
                withdraw_btn.isEnabled = user()?.smallChange!!.toDouble() >= money
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    internal fun getSelection(): Int {
        // Returns the index of the first selected tile, or 0 when no tile is selected or no tiles
        // exist yet.
        withdraw_amount_view.children.forEachIndexed { i, view ->
            if (view.isSelected) {
                return i
            }
        }
        return 0
    }

    companion object {
        @JvmStatic
        fun newInstance() : WithdrawFragment {
            return WithdrawFragment().apply {
                // The bundle is empty, so getCustomArguments finds no params.
                arguments = Bundle().apply {
                }
            }
        }
    }
}
