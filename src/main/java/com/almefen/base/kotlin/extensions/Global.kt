/*
 * Gathers app-wide values: package, channel and MAC from BaseApplication, onboarding and policy
 * flags from user() and CacheManager, and a red-dot flag kept in a private preferences file.
 */
package com.almefen.base.kotlin.extensions

import android.content.Context
import android.content.SharedPreferences
import com.almefen.base.BaseApplication
import com.almefen.base.common.db.CacheManager

object Global {
    val appPackage: String
        get() = BaseApplication.getInstance().packageName

    fun getChannelName(): String {
        return BaseApplication.getUmengChannelName()
    }

    val mac: String
        get() = BaseApplication.getMac()

    val isSkipPublishGuide: Boolean
        get() = publishGuideState
    val isSubmitPolicy: Boolean
        get() = policyState
    /**
     * True only when the user from user() has non-empty userName, genderText, age and resideDist;
     * false if there is no user.
     */
    val publishGuideState: Boolean
        get() = !user()?.userName.isNullOrEmpty()
                && !user()?.genderText.isNullOrEmpty()
                && !user()?.age.isNullOrEmpty()
                && !user()?.resideDist.isNullOrEmpty()
    var isShareEarningRedDotVisible: Boolean
        get() = sharedPreferences.getBoolean("cache_share_earning_red_dot", true)
        set(visible) {
            sharedPreferences.edit {
                putBoolean("cache_share_earning_red_dot", visible)
            }
        }
    private val policyState: Boolean
        get() = CacheManager.getCache("cache_agreement", false)

    fun getAppVersion() : Int{
        return 128
    }

    fun getAppVersionName() : String{
        return "2.3.0"
    }

}

/**
 * Initialised on first use of this file's top-level members, so BaseApplication must already exist
 * by then.
 */
val sharedPreferences = BaseApplication.getInstance().getSharedPreferences(Global.appPackage + "_preferences", Context.MODE_PRIVATE)

inline fun SharedPreferences.edit(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.action()
    // apply() writes to disk asynchronously, so the edit returns before it is persisted.
    editor.apply()
}
