/*
 * Deprecated one-key login screen. On creation, it starts a MobHelper page verification whose
 * result is only logged and whose failure is ignored, and then it wires two buttons. The one-key
 * button calls the user_new route without finishing this screen. The other-way button finishes it,
 * and the overridden finish plays a slide-out-to-bottom exit animation with no enter animation.
 */
package com.almefen.mod.user.ui.activities

import android.os.Bundle
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.log
import com.almefen.base.kotlin.extensions.onCallUser
import com.almefen.base.third.mob.MobHelper
import com.almefen.base.third.mob.VerifyBean
import com.almefen.base.ui.BaseActivity
import com.almefen.mod.user.R
import com.dalmevik.fast.net.ResultBack
import kotlinx.android.synthetic.main.user_activity_login_onekey.*

@Deprecated("")
class OneKeyLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_login_onekey)

        MobHelper.verifyWithPageCallback(object : ResultBack<VerifyBean>() {
            override fun onSuccess(bean: VerifyBean?) {
                log(bean)
            }

            override fun onFailure(code: Int, errorMsg: String?) {
            }
        })

        initData()
    }

    private fun initData() {
        oneKeyBtn.clickWithTrigger {
            onCallUser("user_new")
        }

        otherWayBtn.clickWithTrigger(800) {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_bottom_out)
    }
}
