/*
 * Container activity whose content is requested from component_msg, the same name that
 * ComponentMsg reports.
 */
package com.almefen.mod.msg.ui

import com.almefen.base.ui.ContainerActivity

class MsgContainerActivity : ContainerActivity() {
    override fun getComponent(): String {
        return "component_msg"
    }
}
