/*
 * Routes calls made to the "component_user" component by action name. Some actions send back a
 * newly created fragment under a tag string, and others open an activity through navigate.
 * "user_login" is the only route that passes extra arguments, and "container" passes the action
 * name under "key". Unknown names get an unsupported-action error result for the call id, and
 * every branch returns false from onCall.
 */
package com.almefen.mod.user

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.almefen.base.BaseComponent
import com.almefen.base.kotlin.extensions.sendFragment
import com.almefen.mod.user.ui.activities.InputActivity
import com.almefen.mod.user.ui.activities.LevelExplainActivity
import com.almefen.mod.user.ui.activities.LocationActivity
import com.almefen.mod.user.ui.activities.LoginActivity
import com.almefen.mod.user.ui.activities.LogoutActivity
import com.almefen.mod.user.ui.activities.MyListActivity
import com.almefen.mod.user.ui.activities.NewUserActivity
import com.almefen.mod.user.ui.activities.ShareActivity
import com.almefen.mod.user.ui.activities.ShowDialogActivity
import com.almefen.mod.user.ui.activities.UserContainerActivity
import com.almefen.mod.user.ui.activities.UserEditActivity
import com.almefen.mod.user.ui.fragments.LevelCenterFragment
import com.almefen.mod.user.ui.fragments.PublishGuideFragment
import com.almefen.mod.user.ui.fragments.WalletFragment
import com.almefen.mod.user.ui.fragments.WithdrawFragment
import com.almefen.mod.user.ui.fragments.WithdrawRecordFragment

class ComponentUser : BaseComponent() {
    /**
     * Callers address this component by this name; MineFragment's toPublishGuide targets it with
     * "sns_publish_guide", which onCall maps to PublishGuideFragment.
     */
    override fun getName(): String {
        return "component_user"
    }

    override fun onCall(cc: CC): Boolean {
        // Action names are matched exactly and with case, so "user_Level_explain", with its
        // capital L, must be sent as written.
        val actionName: String? = cc.getActionName()
        when (actionName) {
            "user_wallet" -> sendFragment(
                cc, "WalletFragment",
                WalletFragment.newInstance()
            )
            "user_mine" -> sendFragment(
                cc, "MineFragment",
                MineFragment.newInstance()
            )
            "user_withdraw" -> sendFragment(
                cc, "WithdrawFragment",
                WithdrawFragment.newInstance()
            )
            "user_withdraw_record" -> sendFragment(
                cc,
                "WithdrawRecordFragment",
                WithdrawRecordFragment.newInstance()
            )
            "user_edit" -> navigate(cc, UserEditActivity::class.java)
            "user_share" -> navigate(cc, ShareActivity::class.java)
            "user_Level_explain" -> navigate(cc, LevelExplainActivity::class.java)
            "user_level_center" -> sendFragment(
                cc,
                "LevelCenterFragment",
                LevelCenterFragment.newInstance()
            )
            "user_list" -> navigate(cc, MyListActivity::class.java)
            "user_input" -> navigate(cc, InputActivity::class.java)
            "user_trans" -> navigate(cc, ShowDialogActivity::class.java)
            "user_new" -> navigate(cc, NewUserActivity::class.java)
            "user_logout" -> navigate(cc, LogoutActivity::class.java)
            "user_locate" -> navigate(cc, LocationActivity::class.java)
            "sns_publish_guide" -> sendFragment(
                cc, "PublishGuideFragment",
                PublishGuideFragment.newInstance()
            )
            "user_login" -> navigate(
                cc, LoginActivity::class.java,
                null, true
            )
            "container" -> navigate(
                cc, UserContainerActivity::class.java,
                mutableMapOf("key" to cc.actionName)
            )
            else -> {
                // The error result is sent for this call id before returning, so the caller still
                // gets an answer for an unknown action.
                CC.sendCCResult(
                    cc.callId,
                    CCResult.errorUnsupportedActionName()
                )
                return false
            }
        }

        // Routed actions also return false; any result they produce comes from sendFragment or
        // navigate.
        return false
    }
}
