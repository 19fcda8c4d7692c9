/*
 * Shows the account deletion screen. A click on the logout button opens a confirmation dialog. The
 * listener passed to that dialog shows a waiting dialog and asks the account model to unregister.
 * On a successful response, the stored user row and the cached last-login entry are removed, the
 * user login route is called and the screen closes. An unsuccessful response goes through
 * onFailure, so both error paths dismiss the dialog and show the error the same way.
 */
package com.almefen.mod.user.ui.activities

import android.os.Bundle
import android.view.View
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.UserBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.onCallUser
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseActivity
import com.almefen.base.utils.ZDialogHelper
import com.almefen.mod.user.R
import com.dalmevik.fast.net.ResultBack
import kotlinx.android.synthetic.main.user_activity_logout.*

class LogoutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_logout)

        initView()
    }

    private fun initView() {
        setToolbar(resources.getString(R.string.user_logout))

        logoutBtn.clickWithTrigger {
            ZDialogHelper.with().showCustom1(this@LogoutActivity,
                "是否继续注销账号？",
                "<font color='#FF0D0D'>注销账号后所有相关数据将被清空</font>",
                "我再想想",
                "确认注销",
                null,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The waiting dialog opened here is dismissed in both onSuccess and
                        // onFailure, so every completed request closes it.
                        ZDialogHelper.with().waiting(this@LogoutActivity)
                        this@LogoutActivity.accountVM().model.unregister(this@LogoutActivity, this@LogoutActivity,
                            object : ResultBack<BaseResponse<UserBean>>() {
                                override fun onSuccess(t: BaseResponse<UserBean>) {
                                    ZDialogHelper.with().dismiss()

                                    if (t.isSuccess) {
                                        toast("注销成功")

                                        // Remove the local account data once the server confirms
                                        // (the stored row: the bean from the server has no local id)
                                        accountVM().dao?.run { delete(findUserWithId(user()!!.uid) ?: user()) }
                                        // The cached last_login_user entry is cleared as well, so
                                        // it no longer refers to the account that was just
                                        // removed.
                                        CacheManager.delete("last_login_user")

                                        // Navigation to the user_login route is requested before
                                        // finish() closes this screen.
                                        onCallUser("user_login")
                                        finish()
                                    } else {
                                        // A response that arrived but reports failure is passed to
                                        // onFailure with its own code and message. It then gets
                                        // the same dismiss-and-showError handling as a failed
                                        // request.
                                        onFailure(t.code, t.message)
                                    }
                                }

                                override fun onFailure(code: Int, errorMsg: String) {
                                    ZDialogHelper.with().dismiss()
                                    showError(code, errorMsg)
                                }
                            })
                    }
                })
        }
    }
}
