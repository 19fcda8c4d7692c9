/*
 * Checks and requests Android runtime permissions through one shared instance, and sends the user
 * to settings screens when permissions stay denied. requestRunTimePermission stores the listener
 * and asks only for permissions not yet held. The host activity must then forward its result to
 * onRequestPermissionsResult, which reports through that stored listener.
 * registerPermissionsCallback handles a map of grant results instead and reports only denials that
 * will not prompt again. showTipsDialog turns denied permissions into readable names, and its
 * positive button opens settings through gotoPermission, which picks a screen by device brand.
 */
package com.almefen.base.utils

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import java.util.Locale

class PermissionUtil {

    companion object {

        /**
         * onRequestPermissionsResult ignores any other code, so results of the activity's other
         * permission requests pass through untouched.
         */
        private const val REQUEST_CODE = 10

        /**
         * Every caller gets the same instance, so a listener stored by one request is replaced by
         * the next request.
         */
        fun get() : PermissionUtil {
            return Holder.INSTANCE
        }

        private fun getAppDetailSettingIntent(context: Context): Intent {
            val localIntent = Intent()
            // The new-task flag lets this intent start from a non-activity context; the data
            // "package:<name>" targets this app's details page.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            localIntent.data = Uri.fromParts("package", context.packageName, null)
            return localIntent
        }

    }

    private var isShow: Boolean = false

    /**
     * Written by requestRunTimePermission and read by onRequestPermissionsResult; a result
     * arriving before any request makes the !! there throw.
     */
    private var mIPermission: IPermission? = null

    object Holder {
        /**
         * Created when Holder is first touched, which happens through get().
         */
        val INSTANCE = PermissionUtil()
    }



    ///////////////////////////////////////////////////////////////////////////
    // check/request x 权限
    ///////////////////////////////////////////////////////////////////////////
    // 所有权限
    var allPermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    // 必要权限
    var necessaryPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )


    /**
     * The denied list depends on the path: onRequestPermissionsResult passes every denied
     * permission, while registerPermissionsCallback passes only those without a rationale.
     */
    interface IPermission {
        fun onGranted()
        fun onDenied(deniedPermissions: MutableList<String>)
    }

    /**
     * 检测权限
     */
    fun checkPermissions(context: Context?, permissions: Array<String>): MutableList<String> {
        // Keeps input order; an empty array gives an empty list, and a null context throws through
        // the !! once the loop runs.
        val list = mutableListOf<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    context!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                list.add(permission)
            }
        }
        return list
    }

    /**
     * 是否拥有所有权限
     */
    fun hasPermissions(context: Context?, permissions: Array<String>): Boolean {
        // An empty permissions array counts as all granted.
        return checkPermissions(context, permissions).isEmpty()
    }

    /**
     * 获取权限名字
     */
    fun getPermissionName(permission: String?): String {
        // Both storage permissions map to one name, and so do both location ones; null or unlisted
        // permissions give an empty string.
        return permission?.let {
            when (permission) {
                Manifest.permission.READ_EXTERNAL_STORAGE -> "存储"
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储"
                Manifest.permission.CAMERA -> "相机"
                Manifest.permission.RECORD_AUDIO -> "麦克风"
                Manifest.permission.READ_PHONE_STATE -> "获取手机状态"
                Manifest.permission.ACCESS_COARSE_LOCATION -> "定位"
                Manifest.permission.ACCESS_FINE_LOCATION -> "定位"
                else -> ""
            }
        } ?: ""
    }

    fun registerPermissionsCallback(
        activity: Activity,
        permissions: Map<String, Boolean>,
        callback: IPermission?) {
        //授予的权限
        val grantedPermissions = permissions.filter { it.value }.mapNotNull { it.key }
        // An empty map also takes this branch, since zero granted equals zero requested.
        if (grantedPermissions.size == permissions.size) {
            callback?.onGranted()
        } else {
            //拒绝的权限
            val deniedPermissions = permissions.minus(grantedPermissions)
                .map { entry ->
                    entry.key
                }
            //拒绝但仍可再次请求的权限
            val rationalePermissions = deniedPermissions
                .filter { permission: String ->
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permission
                    )
                }
            //剔除掉仍可再次请求的权限，只剩下拒绝且不再询问的权限
            val onlyDeniedPermissions = deniedPermissions.minus(rationalePermissions)
            // Example: {CAMERA=false, RECORD_AUDIO=true} with a rationale due for CAMERA gives
            // denied [CAMERA] minus rationale [CAMERA], so onDenied receives an empty list;
            // without the rationale it receives [CAMERA].
            callback?.onDenied(onlyDeniedPermissions.toMutableList())
        }
    }

    /**
     * 动态权限
     */
    fun requestRunTimePermission(activity: Activity?, permissions: Array<String>, listener: IPermission?) {
        // Stored before any branch so the later result callback reaches this listener; a null
        // listener throws at either onGranted call below.
        mIPermission = listener

        //6.0之前不用管
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Marshmallow, permissions are granted at install, so success is reported at
            // once.
            mIPermission!!.onGranted()
            return
        }

        val ungrantedPermissionThisTimes = ArrayList<String>()

        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity!!, permission)
                != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissionThisTimes.add(permission)
            }
        }

        // Only missing permissions are requested; if all are held, onGranted runs synchronously
        // and no system dialog appears.
        if (ungrantedPermissionThisTimes.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity!!,
                ungrantedPermissionThisTimes.toTypedArray(),
                REQUEST_CODE)
        } else {
            mIPermission!!.onGranted()
        }

    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) {
            val deniedPermissions = ArrayList<String>()
            // An empty result array, as when the request is interrupted, produces no callback at
            // all.
            if (grantResults.isNotEmpty()) {
                // Results and permission names are paired by index, so each denied entry's name is
                // gathered in order.
                grantResults.indices
                    .asSequence()
                    .filter { grantResults[it] != PackageManager.PERMISSION_GRANTED }
                    .mapTo(deniedPermissions) { permissions[it] }

                if (deniedPermissions.isEmpty()) {
                    mIPermission!!.onGranted()
                } else {
                    mIPermission!!.onDenied(deniedPermissions)
                }
            }
        }
    }

    /**
     * Asks for the location, storage and phone-state set held in necessaryPermissions.
     */
    fun requestNecessary(activity: Activity?, iPermission: IPermission?) {
        requestRunTimePermission(activity, necessaryPermissions, iPermission)
    }

    fun requestLocation(activity: Activity?, iPermission: IPermission?) {
        requestRunTimePermission(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            iPermission
        )
    }

    /**
     * 单纯存储
     */
    fun requestStorage(activity: Activity?, iPermission: IPermission?) {
        requestRunTimePermission(
            activity,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            iPermission
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // 显示提示权限信息dialog
    ///////////////////////////////////////////////////////////////////////////

    fun showTipsDialog(context: Context?, permissions: MutableList<String>?, cancel: Runnable?) {
        showTipsDialog(context, permissions, cancel, null)
    }

    /**
     * 显示提示权限信息dialog
     */
    fun showTipsDialog(
        context: Context?,
        permissions: List<String>?,
        cancel: Runnable?,
        listener: DialogInterface.OnDismissListener?
    ) {
        // Nothing is shown for a null context or a null or empty list.
        if (context == null || permissions == null || permissions.isEmpty()) return
        val builder = StringBuilder()
        for (i in permissions.indices) {
            val permission = permissions[i]
            val permissionName = getPermissionName(permission)
            // Duplicate names are skipped by a substring check: [READ_EXTERNAL_STORAGE,
            // WRITE_EXTERNAL_STORAGE, CAMERA] builds "存储、相机、". An unmapped permission yields "",
            // and contains("") is true, so it adds nothing.
            if (!builder.toString().contains(permissionName)) {
                builder.append(permissionName)
                builder.append("、")
            }
        }
        // Drops the trailing separator; if no name was appended, the builder stays empty.
        if (builder.toString().endsWith("、")) {
            builder.delete(builder.length - 1, builder.length)
        }
        val format =
            "您已拒绝获得%1s权限，可能会造成功能无法正常使用。\n如需重新授权，您可以点击“%2s”按钮进入系统设置进行授权。"
        val message = String.format(format, builder.toString(), "去设置")
        val dialog: AlertDialog = AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage(message)
            .setNegativeButton("取消") { dialog1: DialogInterface?, which: Int ->
                cancel?.run()
            }
            .setPositiveButton("去设置") { dialog1: DialogInterface?, which: Int ->
                startAppSettings(context)

            }
            .create()
        // Runs after either button closes the dialog; a null listener leaves no dismiss action.
        dialog.setOnDismissListener(listener)
        dialog.show()
    }


    /**
     * 检查通知权限是否获取
     */
    fun isNotificationEnabled(context: Context?): Boolean {
        // Stays false if anything throws, including the null-pointer error from a null context.
        var enabled = false
        try {
            val notificationManagerCompat: NotificationManagerCompat =
                NotificationManagerCompat.from(context!!)
            enabled = notificationManagerCompat.areNotificationsEnabled()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return enabled
    }

    /**
     * # 启动应用的设置
     */
    fun startAppSettings(context: Context) {
        gotoPermission(context)
    }

    fun gotoPermission(context: Context){
        // The brand is lower-cased first, so an uppercase brand value still matches the lowercase
        // cases below.
        val brand = Build.BRAND.lowercase(Locale.getDefault())
        // Two pairs of brand values share a handler each; any other brand goes straight to the
        // generic app details screen.
        when (brand) {
            "huawei" -> gotoHuaWeiPermission(context)
            "honor" -> gotoHuaWeiPermission(context)
            "xiaomi" -> gotoMiUiPermission(context)
            "redmi" -> gotoMiUiPermission(context)
            "meizu" -> gotoMeiZuPermission(context)
            else ->  //其它手机
        context.startActivity(getAppDetailSettingIntent(context))
        }
    }

    /**
     * 小米手机
     */
    private fun gotoMiUiPermission(context: Context) {
        // Tries one security-centre editor, then a second component, then the generic details
        // page; a failed startActivity, for example when the activity does not exist, moves on to
        // the next step.
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            intent.putExtra("extra_pkgname", context.packageName)
            context.startActivity(intent)
        } catch (e1: java.lang.Exception) {
            try {
                val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", context.packageName)
                context.startActivity(intent)
            } catch (e2: java.lang.Exception) {
                // The last fallback is not wrapped, so a failure here reaches the caller.
                context.startActivity(getAppDetailSettingIntent(context))
            }
        }
    }

    /**
     * 魅族手机
     */
    private fun gotoMeiZuPermission(context: Context) {
        try {
            // Targets the vendor screen by action and default category, naming this app in the
            // "packageName" extra.
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            context.startActivity(getAppDetailSettingIntent(context))
        }
    }

    /**
     * 华为手机
     */
    private fun gotoHuaWeiPermission(context: Context) {
        try {
            val intent = Intent()
            // Sets the new-task flag and an explicit component, so startActivity fails at once
            // when that component is absent and the catch falls back to app details.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val comp = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
            )
            intent.component = comp
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            context.startActivity(getAppDetailSettingIntent(context))
        }
    }


    fun checkInstall(context: Activity, requestCode: Int): Boolean {
        // Before Oreo there is no per-app install permission, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canInstall = context.packageManager.canRequestPackageInstalls()
            if (!canInstall) {
                Toast.makeText(context, "请授权应用的未知来源", Toast.LENGTH_LONG).show()
                val packageURI = Uri.parse("package:${context.packageName}")
                val intent =
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                // The caller's requestCode comes back in its onActivityResult; false means the
                // permission is still missing at this point, so the caller must check again there.
                context.startActivityForResult(intent, requestCode)
                return false
            }
        }
        return true
    }
}
