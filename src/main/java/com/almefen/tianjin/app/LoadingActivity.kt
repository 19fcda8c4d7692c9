/*
 * Acts as the launch screen, which waits for the privacy-policy agreement before doing any startup
 * work. The agreement is read from CacheManager under "cache_agreement"; if it is missing, the
 * privacy dialog runs first and its accept button leads into next(). next() starts the third-party
 * SDKs and fetches the server config on a pool thread. After a fixed pause it routes to login or
 * to the main screen, depending on the cached last user.
 */
package com.almefen.tianjin.app

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.alibaba.fastjson.TypeReference
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.almefen.base.BaseApplication
import com.almefen.base.BaseConfig
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.ServerConfig
import com.almefen.base.common.db.CacheManager
import com.almefen.base.kotlin.extensions.Global
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.onCallUser
import com.almefen.base.third.UMHelper
import com.almefen.base.third.mob.MobHelper
import com.almefen.base.ui.BaseActivity
import com.almefen.base.utils.SimpleThreadPool
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.utils.log.ZLog
import com.almefen.zstj.jax.encrypt.ZDigestUtil
import com.dalmevik.fast.net.ResultBack
import com.dalmevik.fast.net.ZHttpHelper

class LoadingActivity : BaseActivity() {

    override fun setStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .autoStatusBarDarkModeEnable(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set ahead of super.onCreate, so the value is already in place when the base onCreate
        // runs.
        enableExitDialog = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        /**
         * 判断是否同意隐私政策
         */
        val isAgree = CacheManager.getCache("cache_agreement", false)
        // The flag defaults to false, so on a first launch, with nothing cached, the privacy
        // dialog is shown.
        if (!isAgree) showPrivacy() else next()
    }

    override fun onResume() {
        super.onResume()
        UMHelper.resume(this)
    }

    override fun onPause() {
        super.onPause()
        UMHelper.pause(this)
    }

    /**
     * 隐私政策
     */
    private fun showPrivacy() {
        // The flag is saved only on accept, so a user who declines, which finishes the activity,
        // sees the dialog again on the next launch.
        ZDialogHelper.with().showPrivacy(this, Runnable {
            // 提交隐私权限准予结果
            MobHelper.submitPolicyGrantResult(this)
            CacheManager.save("cache_agreement", true)
            next()
        }, Runnable {
            // 退出应用
            finish()
        })
    }

    private fun next() {
        // The isThirdSDKInit check keeps the SDKs from being initialised twice when this screen is
        // opened again in the same process.
        if (Global.isSubmitPolicy && !BaseApplication.isThirdSDKInit) {
            // 在获取隐私权限准予后才调用第三方SDK
            BaseApplication.getInstance().initThirdSDK()
        }
        /**
         * 异步获取服务端配置
         */
        SimpleThreadPool.get().execute(Runnable {
            getServerConfig()
        })
        /**
         * 在启动界面停留
         */
        val welcomeTv = findViewById<TextView>(R.id.welcomeTv)
        // The 1500 ms delay runs on the main thread alongside the config request; routing does not
        // wait for that request to finish.
        welcomeTv.postDelayed({
            val userBean = accountVM().dao?.findUserWithId(CacheManager.getLastUserId())
            // isNullOrEmpty is also true when no user row is found, so a null userBean goes to
            // login, and the !! on the else branch cannot see null.
            if (userBean?.realavatar.isNullOrEmpty()) toLogin()
            else {
                accountVM().model.value = userBean
                App.initWebSocket(userBean!!.uid.toString(),"")
                toMain()
            }
        }, 1500)
    }

    /**
     * 获取服务端配置
     */
    private fun getServerConfig() {
        val params = BaseConfig.commonParams()
        // Added before digest(); ZDigestUtil leaves c and m out of the signature.
        params.putAll(mutableMapOf("c" to "Conf", "m" to "tip"))
        ZHttpHelper.with()
                .form("https://bbs.app.example/api/v2.3/index.php")
                .addParams(digest(params))
                .setLog(false)
                .setParseType(object : TypeReference<BaseResponse<ServerConfig>>(){}.type)
                .callback(object : ResultBack<BaseResponse<ServerConfig>>() {
                    override fun onSuccess(response: BaseResponse<ServerConfig>) {
                        // A failed or empty response leaves any previously cached server config in
                        // place.
                        if (response.isSuccess && response.data != null) {
                            CacheManager.saveServerConfig(response.data)
                        }
                    }

                    override fun onFailure(code: Int, error: String?) {
                        ZLog.e("code=$code, error=$error")
                    }

                }).start()
    }

    protected fun digest(params: MutableMap<String, String>?): MutableMap<String, String>? {
        // encrypt sees the map before "sign" is added, so the signature never covers itself; all
        // other parameters must already be in the map.
        params?.put("sign", ZDigestUtil.encrypt(params))
        return params
    }

    private fun toMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun toLogin() {
        onCallUser("user_login")
        // Applies the fade-in to the screen started by onCallUser, before finish() removes this
        // one from the back stack.
        overridePendingTransition(android.R.anim.fade_in, R.anim.silent)
        finish()
    }

    private fun toNewUser() {
        onCall("component_user", "user_new", true)
    }
}
