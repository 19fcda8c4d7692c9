/*
 * Hosts one fragment picked from navigation parameters passed through CC. It reads the toolbar
 * config, action, fragment name and extra params, and shows or hides the toolbar. It asks
 * getFragment to build the fragment for this activity's component and places the result in
 * contentView.
 */
package com.almefen.base.ui

import android.os.Bundle
import android.widget.LinearLayout
import com.billy.cc.core.component.CCUtil
import com.almefen.base.R
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.kotlin.extensions.getFragment
import java.util.LinkedHashMap

abstract class ContainerActivity : BaseActivity() {

    abstract fun getComponent(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = CCUtil.getNavigateParam<ToolbarConfig?>(this, "param_toolbar", null)
        val action = CCUtil.getNavigateParam(this, "param_action", "")
        val fragment = CCUtil.getNavigateParam(this, "param_fragment", "")
        if (toolbar == null) {
            hideToolbar()
        } else {
            setToolbar(toolbar)
        }
        val params = CCUtil.getNavigateParam(this, "param_extra_params", LinkedHashMap<String, Any?>())
        val fragmentApi = getFragment(getComponent(), action, fragment, params)
        if (fragmentApi != null) {
            // commitNow attaches the fragment synchronously, before onCreate returns. When
            // getFragment returns null, no fragment is added.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.contentView, fragmentApi)
                    .commitNow()
        }

        findViewById<LinearLayout>(R.id.rootView).setBackgroundResource(R.color.background)
    }
}
