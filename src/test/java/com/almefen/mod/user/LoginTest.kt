/*
 * Tests LoginActivity opened by the user_login action. It covers SMS login with a code issued by
 * the stub server, every refusal in the order the login button checks them, and one-key carrier
 * login through the SecVerify stub. SecVerify support and result are global, so the one-key test
 * resets them in finally. Tests that follow therefore see no one-key support.
 */
package com.almefen.mod.user

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.almefen.base.RecordingComponent
import com.almefen.base.common.livedata.AccountLiveData
import com.almefen.mod.user.ui.activities.LoginActivity
import com.almefen.mod.user.ui.activities.NewUserActivity
import com.mob.secverify.SecVerify
import com.mob.secverify.datatype.VerifyResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LoginTest : UserTest() {

    /**
     * Always sets phone and code together, so each step states both fields in full.
     */
    private fun LoginActivity.type(phone: String, code: String) {
        findViewById<EditText>(R.id.phoneInput).setText(phone)
        findViewById<EditText>(R.id.codeInput).setText(code)
    }

    /** 任务6：发验证码，填码登录，新用户资料为空去补全 */
    @Test
    fun smsLoginOpensNewUser() {
        val login = open(LoginActivity::class.java, "user_login")
        // An 11-digit phone enables the code button even when the code field is empty.
        login.type("13812345678", "")
        assertTrue(login.findViewById<Button>(R.id.getCodeBtn).isEnabled)
        login.click(R.id.getCodeBtn)
        // The stub server stores the issued code per phone, and the test reads it back to type it
        // in.
        until { server.user.codes["13812345678"] != null }
        login.type("13812345678", server.user.codes["13812345678"]!!)
        // Without the agreement box ticked, login is refused before any request, as the next test
        // shows.
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.click(R.id.loginBtn)
        until { login.isFinishing }
        // The user's profile is empty, so login leads to NewUserActivity and not the main page.
        started(NewUserActivity::class.java)
        assertEquals("13812345678", AccountLiveData.getInstance().value?.mobile)
    }

    @Test
    fun refusesBadPhoneEmptyCodeUncheckedRulesAndWrongCode() {
        val login = open(LoginActivity::class.java, "user_login")
        login.click(R.id.oneKeyBtn) // 本机不支持一键登录：等待框关掉
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // This phone has only 10 digits, so the code button stays disabled and login is refused.
        login.type("1381234567", "")
        assertFalse(login.findViewById<Button>(R.id.getCodeBtn).isEnabled)
        login.click(R.id.loginBtn)
        until { toast() == "请正确填写手机号" }
        login.type("13812345678", "")
        login.click(R.id.loginBtn)
        until { toast() == "请填写验证码" }
        // The code is filled in but the box is unticked, so the refusal comes from the rules
        // check.
        login.type("13812345678", "123456")
        login.click(R.id.loginBtn)
        until { toast() == login.getString(R.string.user_login_rules_toast) }
        assertNotEquals("login", server.last?.get("m")) // 别的测试迟到的请求可能到这里，只看登录没发出
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.click(R.id.loginBtn)
        // 123456 is not a code the server issued. The server's error is shown with its code as an
        // Error0 toast.
        until { toast() == "Error0：验证码错误" }
        // A failed login stores no account.
        assertNull(AccountLiveData.getInstance().value)
    }

    /** 任务7：本机号码一键登录，资料完整的用户进主页 */
    @Test
    fun oneKeyLoginOpensMain() {
        // Records CC calls made to component_app, so the test can see app_main being requested.
        val app = RecordingComponent.register("component_app")
        val user = signIn()
        // signIn creates the server user and logs the device in. Clearing the account afterwards
        // leaves the user only on the server.
        AccountLiveData.getInstance().value = null
        // The stub carrier maps token1 to this user's phone, so one-key login resolves to this
        // user.
        server.user.carrier["token1"] = user.mobile
        SecVerify.setVerifySupport(true)
        SecVerify.setVerifyResult(VerifyResult("op", "token1", "CMCC"))
        try {
            val login = open(LoginActivity::class.java, "user_login")
            // With support enabled, the login page starts one-key login as soon as it opens, with
            // no tap.
            until { login.isFinishing }
            assertEquals("app_main", app.calls[0].actionName)
            assertEquals(user.uid, AccountLiveData.getInstance().value?.uid)
        } finally {
            SecVerify.setVerifySupport(false)
            SecVerify.setVerifyResult(null)
        }
    }
}
