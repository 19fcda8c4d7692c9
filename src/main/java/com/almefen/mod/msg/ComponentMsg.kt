/*
 * Routes calls addressed to component_msg. One action opens the message container activity and
 * another sends back a new message-list fragment; any other action name is answered with an
 * unsupported-action error result.
 */
package com.almefen.mod.msg

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.almefen.base.BaseComponent
import com.almefen.base.kotlin.extensions.sendFragment
import com.almefen.mod.msg.ui.MsgContainerActivity
import com.almefen.mod.msg.ui.MsgFragment

class ComponentMsg : BaseComponent() {
    override fun getName(): String {
        return "component_msg"
    }

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "container" -> navigate(cc, MsgContainerActivity::class.java)
            "msg_main" -> sendFragment(cc, "MsgFragment", MsgFragment.newInstance())
            else -> CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        }
        return false
    }
}
