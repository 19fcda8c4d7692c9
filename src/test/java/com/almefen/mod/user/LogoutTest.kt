/*
 * Tests account deletion from LogoutActivity. Confirming the dialog removes the user from the stub
 * server and from the local database and finishes the page. It then starts LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TASK, so the previous task is cleared.
 */
package com.almefen.mod.user

import android.content.Intent
import com.almefen.base.common.db.DBManager
import com.almefen.mod.user.ui.activities.LoginActivity
import com.almefen.mod.user.ui.activities.LogoutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LogoutTest : UserTest() {

    /** 任务15：确认注销后服务器和本机都删掉用户，回到登录页 */
    @Test
    fun deletesAccountAndReturnsToLogin() {
        val user = signIn()
        val page = open(LogoutActivity::class.java, "user_logout")
        page.click(R.id.logoutBtn)
        clickDialog("确认注销")
        until { page.isFinishing }
        assertFalse(server.users.containsKey(user.uid))
        assertNull(DBManager.appDatabase().userDao().findUserWithId(user.uid))
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // Masking the flags checks only that bit, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
