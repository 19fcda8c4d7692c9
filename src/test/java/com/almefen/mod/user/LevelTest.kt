/*
 * Tests the level center fragment. It shows the user's level, tapping the first benefit opens
 * LevelExplainActivity, and that page's button sends an application. The stub server records it as
 * uid:0, and then the button label changes to 已申请.
 */
package com.almefen.mod.user

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almefen.mod.user.ui.activities.LevelExplainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class LevelTest : UserTest() {

    /** 任务13：权益中心列出等级和权益，点权益打开说明页，说明页的按钮申请权益 */
    @Test
    fun levelCenterOpensExplainAndApplies() {
        val user = signIn()
        val view = container("user_level_center", "LevelCenterFragment").requireView()
        val level = view.findViewById<RecyclerView>(R.id.lv_center_level_recycler).row(0)
        assertEquals("Lv0", level.findViewById<TextView>(R.id.level_tv_level).text.toString())
        view.findViewById<RecyclerView>(R.id.lv_center_level_recycler2).row(0).tap()
        val explain = started(LevelExplainActivity::class.java)
        // The explain activity adds its fragment after setup, so the test waits for it before
        // reading the view.
        until { explain.supportFragmentManager.fragments.isNotEmpty() }
        val page = explain.supportFragmentManager.fragments[0].requireView()
        assertEquals("发布收益", page.findViewById<TextView>(R.id.lv_explain_title).text.toString())
        page.findViewById<TextView>(R.id.lv_explain_btn).tap()
        // The test waits for the server to record the application, then separately for the label,
        // because the label changes only after the reply.
        until { server.user.applied.contains("${user.uid}:0") }
        until { page.findViewById<TextView>(R.id.lv_explain_btn).text.toString() == "已申请" }
    }
}
