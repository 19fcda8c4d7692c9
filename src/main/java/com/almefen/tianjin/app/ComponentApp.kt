/*
 * Routes component calls to screens in this module. The actions app_main and app_about open
 * MainActivity and AboutUsActivity through navigate. Any other action name gets an
 * unsupported-action error result sent for its call id.
 */
package com.almefen.tianjin.app

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.almefen.base.BaseComponent

class ComponentApp : BaseComponent() {

	override fun getName(): String {
		return "component_app";
	}

	override fun onCall(cc: CC): Boolean {
		when (cc.actionName) {
			"app_main" -> {
				navigate(cc, MainActivity::class.java)
				return false
			}
			"app_about" -> {
				navigate(cc, AboutUsActivity::class.java)
				return false
			}
		}

		CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName());

		return false
	}
}
