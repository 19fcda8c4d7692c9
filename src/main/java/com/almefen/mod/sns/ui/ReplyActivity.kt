/*
 * Hosts the reply sheet. It reads the post from the navigation params, or uses an empty PostBean
 * when none is given, and adds a ReplyFragment for it, committing synchronously.
 */
package com.almefen.mod.sns.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import com.billy.cc.core.component.CCUtil
import com.almefen.base.common.bean.PostBean
import com.almefen.base.ui.BaseActivity
import com.almefen.base.utils.HyScreenUtils
import com.almefen.mod.sns.R

class ReplyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_activity_reply)

        val postBean: PostBean = CCUtil.getNavigateParam(this, "param_post_bean", PostBean())

        // commitNow runs the add before onCreate returns.
        supportFragmentManager.beginTransaction()
            .add(ReplyFragment.newInstance(postBean), "Reply")
            .setCustomAnimations(
                R.anim.slide_bottom_in,
                R.anim.slide_bottom_out,
                R.anim.slide_bottom_in,
                R.anim.slide_bottom_out
            )
            .commitNow()
    }

    /**
     * Sets the reply container to 70% of the screen height, creating wrap-content params when none
     * exist. Example: a 2340 px screen gives 1638 px.
     */
    private fun setHeight() {
        var layoutParams = findViewById<FrameLayout>(R.id.reply_container).layoutParams
        if (null == layoutParams) {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        layoutParams.height = (HyScreenUtils.getScreenHeight() * 0.7).toInt()
        findViewById<FrameLayout>(R.id.reply_container).layoutParams = layoutParams
    }
}
