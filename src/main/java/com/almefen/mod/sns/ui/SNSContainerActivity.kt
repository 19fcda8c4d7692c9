/*
 * Container activity for the module's screens. It reports its component name, and only when the
 * hosted fragment param names BusinessAreaListFgt does it make the status bar translucent in light
 * mode instead of using the default styling.
 */
package com.almefen.mod.sns.ui

import com.billy.cc.core.component.CCUtil
import com.almefen.base.ui.ContainerActivity
import com.almefen.base.utils.HStatusBarUtil

class SNSContainerActivity : ContainerActivity() {
    override fun getComponent(): String {
        return "component_sns"
    }


    override fun setStatusBar() {
        val navigateParam = CCUtil.getNavigateParam<String>(this, "param_fragment", "")

        if (navigateParam == BusinessAreaListFgt::class.java.simpleName) {
            HStatusBarUtil.translucent(this, com.almefen.base.R.color.transparent, null,false)
            HStatusBarUtil.setStatusBarLightMode(this)
        } else {
            super.setStatusBar()
        }
    }
}
