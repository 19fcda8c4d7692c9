/*
 * Debug host screen for the rush module that only shows the rush_activity_main layout.
 */
package com.almefen.mod.rush

import android.os.Bundle
import com.almefen.base.ui.BaseActivity

class RushDebugActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rush_activity_main)
    }
}
