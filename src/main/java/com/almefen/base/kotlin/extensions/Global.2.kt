package com.almefen.base.kotlin.extensions

import android.content.Context
import android.content.SharedPreferences
import com.almefen.base.BaseApplication

/**
 * Created on first access, so BaseApplication must already have an instance by then.
 */
val sharedPreferences = BaseApplication.getInstance().getSharedPreferences(Global.appPackage + "_preferences", Context.MODE_PRIVATE)

/**
 * Changes are written with apply(), so they are stored asynchronously rather than on return.
 */
inline fun SharedPreferences.edit(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.action()
    editor.apply()
}
