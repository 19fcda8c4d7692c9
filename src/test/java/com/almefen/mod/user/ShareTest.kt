/*
 * Tests ShareActivity. The inviter sees the friend count, the rule text and the commission from
 * the stub server. The invite bean, with friends inside, can be Java-serialised. Choosing the
 * first target in the share menu reports success through the ShareSDK stub.
 */
package com.almefen.mod.user

import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.ShareSDK
import com.almefen.base.common.livedata.AccountLiveData
import com.almefen.mod.user.ui.activities.ShareActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal

class ShareTest : UserTest() {

    /** 任务14：邀请页显示规则、邀请的好友和提成（可序列化），邀请海报分享到朋友圈 */
    @Test
    fun showsInvitedFriendsAndShares() {
        val user = signIn()
        // signIn also logs the device in, so after this the friend is the local account until it
        // is switched back below.
        val friend = signIn("userName" to "小红")
        // This records that the friend was invited by the first user.
        server.user.inviters[friend.uid] = user.uid
        server.credit(user.uid, "invite", BigDecimal("2.00"), "邀请好友小红")
        AccountLiveData.getInstance().update(user) // 本机登录的是邀请人
        val page = open(ShareActivity::class.java, "user_share")
        until { page.text(R.id.uas_tv_invite_num) == "我的好友(1个)" }
        assertEquals(server.user.inviteRule, page.text(R.id.uas_tv_rule))
        assertEquals("我的提成: 2.00元", page.text(R.id.uas_tv_invite_profits))
        // This throws NotSerializableException if any object inside the bean cannot be serialised.
        // The written bytes are discarded.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(page.myInviteBean) // 带着好友也能作为 Serializable 传递
        // An empty result map lets the share complete as successful.
        ShareSDK.setResult(hashMapOf())
        try {
            page.click(R.id.uas_tv_share)
            // Idling the looper lets the menu DialogFragment attach before it is looked up by the
            // tag "Adapter".
            shadowOf(Looper.getMainLooper()).idle()
            val menu = page.supportFragmentManager.findFragmentByTag("Adapter") as DialogFragment
            menu.dialog!!.findViewById<RecyclerView>(R.id.dialog_share_rc).row(0).tap()
            until { toast() == "分享成功" }
        } finally {
            ShareSDK.setResult(null)
        }
    }
}
