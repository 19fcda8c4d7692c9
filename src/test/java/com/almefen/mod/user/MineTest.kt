/*
 * Tests the mine fragment. After the server credits 1.50 for the day, the page shows the nickname,
 * today's earnings of 1.50 and a count of 1, and its entry opens MyListActivity.
 */
package com.almefen.mod.user

import android.view.View
import android.widget.TextView
import com.almefen.mod.user.ui.activities.MyListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

class MineTest : UserTest() {

    /** 任务9：“我的”页显示用户和今日收益，入口打开“我的想法” */
    @Test
    fun showsUserAndTodayFiguresAndOpensMyPosts() {
        val user = signIn()
        server.credit(user.uid, "things", BigDecimal("1.50"), "想法收录")
        val view = container("user_mine", "MineFragment").requireView()
        // The nickname comes from the signed-in account, so it can be checked at once.
        assertEquals("小明", view.findViewById<TextView>(R.id.mineNickTv).text.toString())
        // Earnings come from the server, so the test polls until they arrive.
        until { view.findViewById<TextView>(R.id.mine_today_earnings_tv).text.toString() == "1.50" }
        assertEquals("1", view.findViewById<TextView>(R.id.mine_today_send_tv).text.toString())
        view.findViewById<View>(R.id.info_entry_btn).tap()
        started(MyListActivity::class.java)
    }
}
