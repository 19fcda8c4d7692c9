/*
 * Drives the wallet and withdraw screens against StubServer and checks both the server's records
 * and the shared account state. The first test seeds twelve credits and checks today's total and
 * page-by-page loading of records. The second walks one withdrawal from refusal to payment and
 * then to the record list.
 */
package com.almefen.mod.user

import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almefen.base.common.livedata.AccountLiveData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.math.BigDecimal

class WalletTest : UserTest() {

    /** 任务11：钱包显示今日收益和收益记录，上拉翻页 */
    @Test
    fun walletShowsTodayAndPagesRecords() {
        val user = signIn()
        // Twelve credits of 1.00 each add up to the expected 12.00 for today, and twelve rows are
        // enough to need a second page.
        repeat(12) { server.credit(user.uid, "things", BigDecimal("1.00"), "想法收录$it") }
        val view = container("user_wallet", "WalletFragment").requireView()
        val list = view.findViewById<RecyclerView>(R.id.wallet_recycler)
        // The first page stops at ten rows, so the last two rows can only arrive through
        // load-more.
        until { list.size == 10 }
        until { view.findViewById<TextView>(R.id.wallet_today_earnings).text.toString() == "12.00" }
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.wallet_refresh)
        until { refresh.autoLoadMore() }
        // The load-more brings in the remaining two rows, 10 + 2 = 12.
        until { list.size == 12 }
    }

    /** 任务12：没绑微信的提现被拒；绑定后提现扣余额，当天不能再提，记录里有这笔 */
    @Test
    fun withdrawNeedsWeChatThenPaysOncePerDay() {
        // The opening balance of 35.50 is enough for the default amount of 10 shown on the button.
        val user = signIn("smallChange" to "35.50")
        val walletView = container("user_wallet", "WalletFragment").requireView()
        val wallet = walletView.findViewById<TextView>(R.id.wallet_change_tv)
        val refresh = walletView.findViewById<SmartRefreshLayout>(R.id.wallet_refresh)
        until { refresh.autoLoadMore() } // 没有记录时上拉，加载也要结束
        until { refresh.state == RefreshState.None }
        val view = container("user_withdraw", "WithdrawFragment").requireView()
        val button = view.findViewById<Button>(R.id.withdraw_btn)
        assertEquals("提现¥10", button.text.toString())
        button.tap()
        until { toast() == "Error0：请先绑定微信" }
        // After the refused tap the server balance is still untouched.
        assertEquals("35.50", server.users[user.uid]!!.getString("smallChange"))

        // This edits the server's own user record, so the next tap passes the bind check; the
        // nickname set here shows up later in the record row.
        server.users[user.uid]!!.apply { put("wxBindStatus", 1); put("nickname", "微信小明") }
        button.tap()
        // The withdrawal comes back asynchronously, so the test waits for the shared account to
        // hold 35.50 - 10 = 25.50.
        until { AccountLiveData.getInstance().value?.smallChange == "25.50" }
        assertEquals("25.50", server.users[user.uid]!!.getString("smallChange"))
        // The wallet view opened before the withdrawal shows the new balance, so it follows the
        // account after it was built.
        assertEquals("25.50", wallet.text.toString())
        assertFalse(button.isEnabled)
        assertEquals("每天只有一次提现机会", button.text.toString())
        view.findViewById<ViewGroup>(R.id.withdraw_amount_view).getChildAt(1).tap() // 选别的金额也不能再提
        assertFalse(button.isEnabled)
        assertEquals("每天只有一次提现机会", button.text.toString())

        val records = container("user_withdraw_record", "WithdrawRecordFragment").requireView()
        // Row 0 is the withdrawal made above, since this user has made no other.
        val row = records.findViewById<RecyclerView>(R.id.withdraw_record_recycler).row(0)
        assertEquals("提现到微信（微信小明）", row.findViewById<TextView>(R.id.wallet_item_des).text.toString())
    }
}
