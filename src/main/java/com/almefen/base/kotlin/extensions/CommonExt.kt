/*
 * Top-level helpers shared across modules: main-thread toasts, ZLog wrappers, CC component calls,
 * shortcuts to the account and publish view models, and HTML and regex string helpers. Many are
 * extensions on Any? so they can be called from any class, and none of them reads the receiver.
 * The onCall helpers all pass through onCallback, which sends an asynchronous CC request.
 * onCallContainer packs an action, a fragment key and optional toolbar and extras under the
 * ToolKey names. getFragment and sendFragment form the synchronous request and reply for fetching
 * a fragment by key.
 */
package com.almefen.base.kotlin.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.almefen.base.BaseApplication
import com.almefen.base.R
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.common.bean.UserBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.common.viewmodel.AccountViewModel
import com.almefen.base.common.viewmodel.BaseViewModel
import com.almefen.base.common.viewmodel.PublishViewModel
import com.almefen.base.ui.BaseFragment
import com.almefen.base.utils.ToastHelper
import com.almefen.base.utils.json.JSONHelper
import com.almefen.base.utils.log.ZLog

import java.util.Collections
import java.util.regex.Pattern

//Toast
fun Any?.toast(message: String?, duration: Int) {
    // Posts to the main looper so this can be called from any thread; the toast appears once the
    // current main-thread work finishes.
    val handler = Handler(Looper.getMainLooper())
    handler.post(Runnable {
        Toast.makeText(BaseApplication.getContext(), message, duration).show()
    })
}

fun Any?.toast(message: String?) {
    val handler = Handler(Looper.getMainLooper())
    handler.post(Runnable {
        // Same thread hop, but shown through ToastHelper instead of a system Toast.
        ToastHelper.with(BaseApplication.getInstance()).showAtLocation(message, 0)
    })
}

//log
fun Any?.log(any: Any?) {
    // Serialises the value with JSONHelper and logs it at info level.
    logI(JSONHelper.toJSONString(any))
}

fun Any?.logI(message: String?) {
    ZLog.i(message)
}

fun Any?.logD(message: String?) {
    ZLog.d(message)
}

fun Any?.logW(message: String?) {
    ZLog.w(message)
}

fun Any?.logE(message: String?) {
    ZLog.e(message)
}

fun Any?.logNoDataOrNull() {
    ZLog.e("未获取到数据或者无法解析")
}

fun Any?.logFailure(code: Int?, message: String?) {
    ZLog.e("code=$code,error=$message")
}

//公共
fun Any?.currentTime(): Long {
    return System.currentTimeMillis()
}

/**
 * Logs every launcher activity, sorted by display name, under the tag pkg between start and end
 * marker lines; it returns nothing.
 */
fun Any?.getAllApps() {
    val mainIntent = Intent(Intent.ACTION_MAIN, null)
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
    val pm: PackageManager = BaseApplication.getContext().packageManager
    // 通过查询，获得所有ResolveInfo对象.
    val apps = pm.queryIntentActivities(mainIntent, 0)
    // 调用系统排序 ， 根据name排序
    Collections.sort(apps,
            ResolveInfo.DisplayNameComparator(pm))
    var i = 0
    Log.i("pkg", "####################start######################")
    val count: Int = apps.size
    while (i < count) {
        val packageName = apps[i].activityInfo.packageName
        val activityName = apps[i].activityInfo.name
        var appName: String? = null
        // A failed label lookup is swallowed, so that entry is logged with a null app name.
        try {
            val appInfo = pm.getPackageInfo(packageName, 0)
                    .applicationInfo
            appName = appInfo.loadLabel(pm).toString()
        } catch (e: Exception) {

        }
        Log.i("pkg", "$appName：$packageName/$activityName")
        i++
    }
    Log.i("pkg", "#####################end#######################")

}

fun Any?.getLineDivider(context: Context): RecyclerView.ItemDecoration {
    val dividerItemDecoration: DividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    val shape = ContextCompat.getDrawable(context, R.drawable.shape_divider)
    // Throws a NullPointerException if shape_divider cannot be resolved.
    dividerItemDecoration.setDrawable(shape!!)
    return dividerItemDecoration
}

/**
 * Common path for the onCall helpers: builds a CC request for the component and action and calls
 * it asynchronously, with the callback delivered on the main thread; its return value is what
 * onCallContainer returns as a String.
 */
fun onCallback(componentName: String?,
               actionName: String?,
               params: Map<String, Any?>? = null,
               callback: IComponentCallback? = null) = CC.obtainBuilder(componentName)
        .setActionName(actionName).also {
            // Null or empty params are not added, so the request carries no parameters.
            if (params != null && params.keys.size > 0) {
                it.addParams(params)
            }
        }.build().callAsyncCallbackOnMainThread(callback)


fun onCallUser(actionName: String?,
               params: Map<String, Any?>? = null,
               callback: IComponentCallback? = null)
        = onCallback("component_user", actionName, params, callback)

fun onCallSNS(actionName: String?,
              params: Map<String, Any?>? = null,
              callback: IComponentCallback? = null)
        = onCallback("component_sns", actionName, params, callback)

fun onCallContainer(componentName: String,
                    actionName: String,
                    key: String,
                    toolbarConfig: ToolbarConfig? = null,
                    extraParams: Map<String, Any?>? = null,
                    callback: IComponentCallback? = null): String {

    // Example: onCallSNSContainer("profile", "k") calls component_sns with action container and
    // params {param_action=profile, param_fragment=k}.
    val containerParams: MutableMap<String, Any?> = mutableMapOf(ToolKey.param_action to actionName, ToolKey.param_fragment to key)

    if (toolbarConfig != null) {
        containerParams[ToolKey.param_toolbar] = toolbarConfig
    }

    // Extras are nested as one map under param_extra_params, not merged into the top level.
    if (extraParams != null && extraParams.isNotEmpty()) {
        try {
            containerParams[ToolKey.param_extra_params] = extraParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return onCallback(componentName, actionName = "container", params = containerParams, callback)
}

/**
 * 统一使用CC调用
 */
fun onCallMsgContainer(actionName: String,
                       key: String,
                       toolbarConfig: ToolbarConfig? = null,
                       extraParams: Map<String, Any?>? = null,
                       callback: IComponentCallback? = null)
        = onCallContainer("component_msg", actionName, key, toolbarConfig, extraParams, callback)

@JvmOverloads
fun onCallSNSContainer(actionName: String,
                       key: String,
                       toolbarConfig: ToolbarConfig? = null,
                       extraParams: Map<String, Any?>? = null,
                       callback: IComponentCallback? = null)
        = onCallContainer("component_sns", actionName, key, toolbarConfig, extraParams, callback)

fun onCallUserContainer(actionName: String,
                        key: String,
                        toolbarConfig: ToolbarConfig? = null,
                        extraParams: Map<String, Any?>? = null,
                        callback: IComponentCallback? = null)
        = onCallContainer("component_user", actionName, key, toolbarConfig, extraParams, callback)


fun onCallMsg(actionName: String?,
              params: Map<String, Any?>? = null,
              callback: IComponentCallback? = null)
        = onCallback("component_msg", actionName, params, callback)

fun onCallApp(actionName: String?,
              params: Map<String, Any?>? = null,
              callback: IComponentCallback? = null)
        = onCallback("component_app", actionName, params, callback)

fun onCallRush(actionName: String?,
               params: Map<String, Any?>? = null,
               callback: IComponentCallback? = null)
        = onCallback("component_rush", actionName, params, callback)

fun getFragment(componentName: String?,
                actionName: String?,
                key: String?,
                params: Map<String, Any?>? = null): BaseFragment? {
    // Uses the synchronous call(), which blocks until the component replies, then reads the
    // BaseFragment the component stored under key.
    return CC.obtainBuilder(componentName).setActionName(actionName).also {
        if (params?.isNotEmpty() == true) {
            it.addParams(params)
        }
    }.build().call().getDataItem<BaseFragment>(key)
}

fun sendFragment(cc: CC, key: String, fragment: BaseFragment) {
    // Reply side of getFragment: this key must match the one the caller reads, and cc.callId
    // routes the result to that waiting call.
    CC.sendCCResult(cc.callId, CCResult.success(key, fragment))
}

/**
 * Goes through BaseViewModel.create with the application instance on every call.
 */
fun Any?.accountVM() = BaseViewModel.create<AccountViewModel>(BaseApplication.getInstance(), AccountViewModel::class.java)

fun Any?.user(): UserBean? {
    // Prefers the live-data value; if that is null, loads the last user id from CacheManager
    // through the DAO; null when both fail or the database is unavailable.
    return accountVM().getModel().value ?: accountVM().dao?.findUserWithId(CacheManager.getLastUserId())
}

fun Any?.publish() = BaseViewModel.create<PublishViewModel>(BaseApplication.getInstance(), PublishViewModel::class.java)



fun String?.toHtml(): Spanned? {
    // Null or empty input yields an empty SpannableString, so the result is never null despite the
    // nullable return type.
    if (this == null || this.isEmpty()) return SpannableString("")
    val spannableString = SpannableStringBuilder()
    // API 24 and newer take the flags overload; older releases only have the single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        spannableString.append(Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY))
    } else {
        spannableString.append(Html.fromHtml(this))
    }
    return spannableString
}

fun CharSequence?.setSpan() {

}

//regex
fun CharSequence?.match(regex: String?): String? {
    // Concatenates every match in order, so "a1b22" with regex \d+ gives "122"; returns null for
    // null or empty input or regex, and an empty string when nothing matches.
    if (regex.isNullOrEmpty() || this.isNullOrEmpty()) return null
    val sb = StringBuilder()
    val pattern = Pattern.compile(regex)
    val matcher = pattern.matcher(this)
    while (matcher.find()) {
        sb.append(matcher.group())
    }
    return sb.toString()
}

fun CharSequence?.hasGroupMatch(regex: String?): Boolean {
    // The regex must contain a capturing group, or group(1) throws; true as soon as any match has
    // a non-empty group 1, so id=(\d*) gives true on "id=42" and false on "id=" alone.
    if (regex.isNullOrEmpty() || this.isNullOrEmpty()) return false
    val pattern = Pattern.compile(regex)
    val matcher = pattern.matcher(this)
    while (matcher.find()) {
        val content = matcher.group(1)
        if (!content.isNullOrEmpty()) return true
    }
    return false
}

//容器参数约定
object ToolKey {
     /**
      * Keys under which onCallContainer packs container parameters; a component handling the
      * container action must read the same names.
      */
     const val param_action = "param_action"
     const val param_fragment = "param_fragment"
     const val param_toolbar = "param_toolbar"
     const val param_extra_params = "param_extra_params"
}
