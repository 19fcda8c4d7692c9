/*
 * Routes CC component calls to screens of the SNS module by action name. Some actions open an
 * activity through navigate, others build a fragment and hand it back with sendFragment under a
 * fixed tag. Unknown or null action names get an unsupported-action error result. The recommend,
 * business-area and map fragments take their arguments from the call's params map, and onCall
 * returns false for every action.
 */
package com.almefen.mod.sns

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.almefen.base.BaseComponent
import com.almefen.base.common.bean.ListBean
import com.almefen.base.kotlin.extensions.sendFragment
import com.almefen.mod.sns.ui.AddressFragment
import com.almefen.mod.sns.ui.BusinessAreaListFgt
import com.almefen.mod.sns.ui.FeedbackFragment
import com.almefen.mod.sns.ui.MapFragment
import com.almefen.mod.sns.ui.PublishVideoActivity
import com.almefen.mod.sns.ui.ReplyActivity
import com.almefen.mod.sns.ui.SNSContainerActivity
import com.almefen.mod.sns.ui.SNSFragment
import com.almefen.mod.sns.ui.SNSListFragment
import com.almefen.mod.sns.ui.SnsShareListFragment
import com.almefen.mod.sns.ui.ThemeTypeActivity
import com.almefen.mod.sns.ui.UserCenterActivity

class ComponentSNS : BaseComponent() {
    /**
     * Component name that CC callers use to reach this router.
     */
    override fun getName(): String {
        return "component_sns"
    }

    public override fun onCall(cc: CC?): Boolean {
        when (cc?.actionName) {
            "container" -> {
                // Passes the action name itself ("container") under the "key" extra.
                navigate(cc,SNSContainerActivity::class.java, mutableMapOf("key" to cc.actionName))
            }
            "sns_main" -> {
                sendFragment(cc,"SNSFragment", SNSFragment.newInstance())
            }
            "sns_publish" -> {
                navigate(cc,PublishVideoActivity::class.java)
            }
            "sns_share_earning_list" -> {
                sendFragment(cc,"SNSShareListFragment", SnsShareListFragment.newInstance())
            }
            "sns_recommend" -> {
                // Falls back to 0 when the tid parameter is missing or not a number.
                val tid = try {
                    // A missing tid becomes the string "null" through toString, so toInt throws
                    // and the catch supplies 0.
                    cc.params["tid"].toString().toInt()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    0
                }
                sendFragment(cc, "SNSListFragment", SNSListFragment.newInstance(tid)
                )
            }
            "sns_feedback" -> {
                sendFragment(cc, "FeedbackFragment", FeedbackFragment.newInstance())
            }
            "sns_address" -> {
                sendFragment(cc, "AddressFragment", AddressFragment.newInstance())
            }
            "sns_theme_type" -> {
                navigate(cc, ThemeTypeActivity::class.java)
            }
            "sns_reply" -> {
                navigate(cc, ReplyActivity::class.java)
            }
            "sns_business_area_list" -> {
                // Hard cast: a missing value passes as null, but a value of any other type throws
                // ClassCastException here.
                sendFragment(cc, "BusinessAreaListFgt", BusinessAreaListFgt.newInstance(cc.params["param_business_area"] as ListBean.BusinessArea?))
            }
            "sns_map" -> {
                // Safe casts: each missing or wrongly typed parameter reaches the fragment as
                // null.
                sendFragment(cc, "MapFragment", MapFragment.newInstance(
                    cc.params["param_target_address"] as? String,
                    cc.params["param_gd_coordinate"] as? DoubleArray,
                    cc.params["param_bd_coordinate"] as? DoubleArray
                )
                )
            }
            "sns_person" -> {
                navigate(cc, UserCenterActivity::class.java)
            }
            else -> CC.sendCCResult(cc?.callId, CCResult.errorUnsupportedActionName())
        }
        return false
    }

}
