/*
 * Runs a login screen with two routes: a phone number plus an SMS code, or one-key carrier
 * verification through SecVerify. The code route checks the input, requests a code, and runs a
 * 60-second countdown that blocks resending; it then logs in with the code. The one-key route
 * pre-verifies, opens the verification page and submits the VerifyBean it returns. Both routes
 * then do the same things: store the user in the account view model, start the web socket with the
 * uid, and call a CC component to open either a new-user screen or the main screen. A
 * ZDialogHelper waiting dialog is shown around the async steps and dismissed on failure or once
 * navigation succeeds.
 */
package com.almefen.mod.user.ui.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.almefen.base.BaseApplication
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.UserBean
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.click
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.third.mob.MobHelper
import com.almefen.base.third.mob.VerifyBean
import com.almefen.base.ui.BaseActivity
import com.almefen.base.utils.NumberUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.utils.log.ZLog
import com.almefen.mod.user.R
import com.almefen.mod.user.ui.adapters.ZLoginAdapter
import com.dalmevik.fast.net.ResultBack
import com.kongzue.dialog.v3.TipDialog
import com.mob.secverify.CustomUIRegister
import com.mob.secverify.SecVerify

class LoginActivity : BaseActivity() {

    /**
     * True at start and after the countdown ends, false while it runs; afterTextChanged reads it
     * so that editing the phone field during the countdown cannot re-enable the code button.
     */
    private var isCanGetCode = true

    override fun beforeCreate() {
        super.beforeCreate()
        enableExitDialog = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_login)

        // Tries one-key login silently at startup: with showError false, an unsupported device or
        // a failed verification is only logged, with no error shown.
        showOneKeyLogin(false)
        initUi()
    }

    /**
     * Runs 60 000 ms with 1 000 ms ticks and is started only after the server accepts a code
     * request; integer division turns millisUntilFinished 42 300 into a label showing 42.
     */
    var timer = object : CountDownTimer(1000 * 60, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            findViewById<Button>(R.id.getCodeBtn).text = "等待${millisUntilFinished / 1000}s"
            // The first tick clears the flag and later ticks leave it as it is.
            if (isCanGetCode) {
                isCanGetCode = false
            }
        }

        // Re-enables the button directly because afterTextChanged runs only on edits, so an
        // unchanged valid number would otherwise stay blocked.
        override fun onFinish() {
            findViewById<Button>(R.id.getCodeBtn).text = "重新获取验证码"
            findViewById<Button>(R.id.getCodeBtn).isEnabled = true
            isCanGetCode = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from touching this activity's views after it is
        // destroyed.
        timer.cancel()
    }

    private fun initUi() {
        // Fills app_desk_name into the user_login_welcome format string.
        findViewById<TextView>(R.id.user_login_welcome).text =
            String.format(getString(R.string.user_login_welcome), getString(R.string.app_desk_name))

        findViewById<TextView>(R.id.login_agreement).let {
            it.text = ZLoginAdapter.buildAgreementSpan(this, R.color.gray)
            // A transparent highlight removes the press background on the link spans, and
            // LinkMovementMethod lets the spans built by ZLoginAdapter receive clicks.
            it.highlightColor = resources.getColor(android.R.color.transparent)
            it.movementMethod = LinkMovementMethod()
        }

        findViewById<EditText>(R.id.phoneInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Enables the code button only when all three hold: exactly 11 characters,
            // NumberUtil.isPhoneNumber passes, and no countdown is running; with 10 digits it
            // stays disabled.
            override fun afterTextChanged(s: Editable?) {
                findViewById<Button>(R.id.getCodeBtn).isEnabled = s?.length == 11
                        && NumberUtil.isPhoneNumber(findViewById<EditText>(R.id.phoneInput).text) && isCanGetCode
            }
        })

        findViewById<Button>(R.id.getCodeBtn).click {
            if (!checkPhone()) {
                return@click
            }

            // Disabled before the request so repeated taps cannot send twice; only onFailure
            // re-enables it, and on success it stays disabled until the countdown's onFinish.
            it.isEnabled = false
            accountVM().model.getVerifyCode(
                this, this, findViewById<EditText>(R.id.phoneInput).text.toString(),
                object : ResultBack<BaseResponse<String>>() {
                    override fun onSuccess(response: BaseResponse<String>) {
                        // A response marked unsuccessful goes through onFailure, so server errors
                        // and transport errors both show the error and restore the button.
                        if (!response.isSuccess) {
                            onFailure(response.code, response.message)
                        } else {
                            timer.start()
                            showToast("验证码已发送")
                        }
                    }

                    override fun onFailure(code: Int, errorMsg: String) {
                        showError(code, errorMsg)
                        it.isEnabled = true
                    }
                })
        }

        findViewById<Button>(R.id.loginBtn).clickWithTrigger {
            if (isEnableLogin()) {
                login()
            }
        }

        // showOneKeyLogin dismisses this dialog when the device is unsupported, when pre-verify
        // fails, and when the page callback returns.
        findViewById<Button>(R.id.oneKeyBtn).clickWithTrigger{
            ZDialogHelper.with().waiting(this)
            showOneKeyLogin(true)
        }
    }

    private fun isEnableLogin(): Boolean {
        return checkPhone() && checkCode()
    }

    /**
     * Empty input and input shorter than 6 characters each get their own toast; anything of length
     * 6 or more passes.
     */
    private fun checkCode(): Boolean {
        if (findViewById<EditText>(R.id.codeInput).text.isNullOrEmpty()) {
            showToast("请填写验证码")
            return false
        }
        if (findViewById<EditText>(R.id.codeInput).text.length < 6) {
            showToast("请填写6位验证码")
            return false
        }

        return true
    }

    /**
     * Both the code button and login call this, so the phone number is checked again at submit
     * time even if it was edited after the code was sent.
     */
    fun checkPhone(): Boolean {
        if (findViewById<EditText>(R.id.phoneInput).text.isNullOrEmpty()) {
            showToast("请填写手机号")
            return false
        }
        if (findViewById<EditText>(R.id.phoneInput).text.length < 11
            || !NumberUtil.isPhoneNumber(findViewById<EditText>(R.id.phoneInput).text)
        ) {
            showToast("请正确填写手机号")
            return false
        }
        return true
    }

    /**
     * Registers a centred WRAP_CONTENT loading view and ZLoginAdapter as the SecVerify page
     * adapter; it runs before preVerify so the verification page opened next uses them.
     */
    private fun initVerifyUI() {
        // 一键登录加载中视图
        val customView = LayoutInflater.from(this).inflate(R.layout.dialog_waiting, null)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        customView.layoutParams = params
        CustomUIRegister.setCustomizeLoadingView(customView)
        SecVerify.setAdapterClass(ZLoginAdapter::class.java)
    }
    /**
     * 一键登录
     */
    private fun showOneKeyLogin(showError: Boolean) {
        if (!SecVerify.isVerifySupport()) {
            // The button path opened a waiting dialog before calling this.
            ZDialogHelper.with().dismiss()
            return
        }

        initVerifyUI()
        // Runs in two stages: preVerify must succeed before verifyWithPageCallback opens the
        // verification page, and the VerifyBean from the second stage is what oneKeyLogin submits.
        MobHelper.preVerify(object : ResultBack<VerifyBean>() {
            override fun onSuccess(verifyBean: VerifyBean) {
                MobHelper.verifyWithPageCallback(object : ResultBack<VerifyBean>() {
                    override fun onSuccess(verifyBean: VerifyBean) {
                        ZDialogHelper.with().dismiss()
                        oneKeyLogin(verifyBean)
                    }

                    override fun onFailure(code: Int, errorMsg: String) {
                        ZDialogHelper.with().dismiss()
                        ZLog.e("code=$code, error=$errorMsg")
                        if (showError) {
                            showError(code, errorMsg)
                        }
                    }
                })
            }

            override fun onFailure(code: Int, errorMsg: String) {
                ZLog.e("code=$code, error=$errorMsg")
                ZDialogHelper.with().dismiss()
                if (showError) {
                    showError(code, errorMsg)
                }
            }
        })
    }

    private fun login() {
        // The agreement checkbox is checked before the waiting dialog and the network call, so an
        // unchecked box only shows a toast.
        if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
            showToast(getString(R.string.user_login_rules_toast))
            return
        }
        ZDialogHelper.with().waiting(this, "正在登录")

        accountVM().model.loginWithVerifyCode(this, this,
            findViewById<EditText>(R.id.phoneInput).text.toString(),
            findViewById<EditText>(R.id.codeInput).text.toString(),
            object : ResultBack<BaseResponse<UserBean>>() {
                override fun onSuccess(response: BaseResponse<UserBean>) {
                    if (response.isSuccess) {
                        // The user is stored in the view model and the web socket is started with
                        // the uid and an empty second argument, both before navigation begins.
                        accountVM().model.value = response.data
                        BaseApplication.initWebSocket(response.data.uid.toString(), "")

                        // An empty or null realavatar leads to user_new, and any non-empty value
                        // leads to app_main.
                        if (TextUtils.isEmpty(response.data.realavatar)) {
                            toNewUser()
                        } else {
                            toMain()
                        }
                    } else {
                        onFailure(response.code, response.message)
                    }
                }

                override fun onFailure(code: Int, errorMsg: String) {
                    ZDialogHelper.with().dismiss()
                    showError(code, errorMsg)
                }
            })
    }

    /**
     * Uses the same success routing as login, but the waiting dialog is opened here because the
     * verify callback dismissed the earlier one.
     */
    fun oneKeyLogin(verifyBean: VerifyBean) {
        ZDialogHelper.with().waiting(this)
        accountVM().model.oneKeyLogin(this, this, verifyBean,
            object : ResultBack<BaseResponse<UserBean>>() {
                override fun onFailure(code: Int, errorMsg: String) {
                    ZLog.e("code=$code; error=$errorMsg")
                    ZDialogHelper.with().dismiss()
                    showError(code, errorMsg)
                }

                override fun onSuccess(response: BaseResponse<UserBean>) {
                    if (response.isSuccess) {
                        accountVM().model.value = response.data
                        BaseApplication.initWebSocket(response.data.uid.toString(), "")

                        if (TextUtils.isEmpty(response.data.realavatar)) {
                            toNewUser()
                        } else {
                            toMain()
                        }
                    } else {
                        onFailure(response.code, response.message)
                    }
                }
            })
    }

    private fun toNewUser() {
        onCall(
            "component_user",
            "user_new",
            false,
            object : IComponentCallback {
                // On success it dismisses the waiting dialog and finishes this activity; on
                // failure it shows an error tip and the login screen stays open for another try.
                override fun onResult(cc: CC?, result: CCResult) {
                    if (result.isSuccess) {
                        ZDialogHelper.with().dismiss()
                        finish()
                    } else {
                        ZDialogHelper.with().showTip(
                            this@LoginActivity,
                            result.errorMessage,
                            TipDialog.TYPE.ERROR
                        )
                    }
                }
            }
        )
    }

    private fun toMain() {
        onCall(
            "component_app",
            "app_main",
            false,
            object : IComponentCallback {
                // Same result handling as toNewUser, applied to the app_main call on
                // component_app.
                override fun onResult(cc: CC?, result: CCResult) {
                    if (result.isSuccess) {
                        ZDialogHelper.with().dismiss()
                        finish()
                    } else {
                        ZDialogHelper.with().showTip(
                            this@LoginActivity,
                            result.errorMessage,
                            TipDialog.TYPE.ERROR
                        )
                    }
                }
            }
        )
    }
}
