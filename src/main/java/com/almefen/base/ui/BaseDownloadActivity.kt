/*
 * Checks for a newer build, shows an upgrade dialog the user cannot cancel, downloads the APK with
 * a progress display and hands it to the installer. checkUpgrade posts the fetched bean to
 * UpgradeLiveData, which beforeCreate subscribed to so that subclasses receive it through
 * onUpgradeChanged. If the bean reports a new version, the dialog's download button calls
 * downloadApk. Download callbacks are moved onto the main thread before they touch any views. The
 * dialog and the target file are kept in mCustomDialog and mDownloadFile so that onActivityResult
 * can finish the install after the user grants install permission under the shared requestCode.
 */
package com.almefen.base.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.almefen.base.BaseResponse
import com.almefen.base.R
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.third.pgy.PgyUpgradeBean
import com.almefen.base.third.pgy.PgyUtil
import com.almefen.base.third.pgy.UpgradeLiveData
import com.almefen.base.utils.FileUtil
import com.almefen.base.utils.PermissionUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.utils.log.ZLog
import com.dalmevik.fast.net.ResultBack
import com.dalmevik.fast.net.utils.OkHttpDownUtil
import com.kongzue.dialog.v3.CustomDialog
import com.qmuiteam.qmui.widget.QMUIProgressBar
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

abstract class BaseDownloadActivity : BaseActivity() {

    /**
     * Set when the upgrade dialog binds, and read by onActivityResult to close the dialog before
     * installing.
     */
    protected var mCustomDialog: CustomDialog? = null
    /**
     * The target APK file, assigned just before each download starts and null until then.
     */
    protected var mDownloadFile: File? = null
    /**
     * Passed to the install-permission check and to the installer, and matched in onActivityResult
     * to resume a pending install.
     */
    protected val requestCode = 11//安装requestCode

    override fun beforeCreate() {
        super.beforeCreate()
        // Observing with this activity as lifecycle owner ties updates to its lifecycle, and the
        // safe cast means a value that is not a PgyUpgradeBean arrives as null.
        UpgradeLiveData.instance.observe(this, Observer {
            onUpgradeChanged(it as? PgyUpgradeBean)
        })
    }

    /**
     * Called with every value posted to UpgradeLiveData, including the one checkUpgrade posts
     * before it decides whether to show the dialog.
     */
    abstract fun onUpgradeChanged(upgradeBean: PgyUpgradeBean?)

    open fun checkUpgrade() {

        // The waiting dialog is dismissed in both onSuccess and onFailure, so every result path
        // closes it.
        ZDialogHelper.with().waiting(this)

        PgyUtil.checkUpgrade(this, object : ResultBack<BaseResponse<PgyUpgradeBean>>() {
            override fun onSuccess(t: BaseResponse<PgyUpgradeBean>) {
                ZDialogHelper.with().dismiss()
                // A nonzero code goes to onFailure with the server message, and a zero code with
                // no data is reported as code -111.
                if (t.code == 0) {
                    if (t.data == null) {
                        onFailure(-111, "data is null")
                    } else {
                        //发送通知
                        UpgradeLiveData.instance.value = t.data
                        // When no new version is reported, the bean is still published but no
                        // dialog appears.
                        if (t.data!!.isBuildHaveNewVersion) {
                            ZDialogHelper.with().showCustom(
                                this@BaseDownloadActivity,
                                R.layout.dialog_upgrade,

                                object : ZDialogHelper.OnBindView<CustomDialog> {
                                    override fun onBind(dialog: CustomDialog, v: View) {
                                        mCustomDialog = dialog
                                        // Not cancelable, so the user can leave only through the
                                        // close icon or by finishing a download.
                                        dialog.setCancelable(false)
                                        val descriptionTv =
                                            v.findViewById<TextView>(R.id.upgrade_description_tv)
                                        val closeIv = v.findViewById<View>(R.id.upgrade_close_iv)
                                        val downBtn = v.findViewById<View>(R.id.upgrade_download_btn)
                                        val progressParentView =
                                            v.findViewById<View>(R.id.upgrade_progress_parent)
                                        val progressBar =
                                            v.findViewById<QMUIProgressBar>(R.id.upgrade_progress_bar)
                                        val progressTv =
                                            v.findViewById<TextView>(R.id.upgrade_progress_tv)

                                        descriptionTv.text = t.data?.buildUpdateDescription
                                        // The file name joins the build version and build number,
                                        // so version 1.2 with number 5 gives zstjspeed_1.25.apk.
                                        downBtn.clickWithTrigger {
                                            downloadApk(
                                                t.data?.downloadURL,
                                                "zstjspeed_" + t.data?.buildVersion + t.data?.buildVersionNo + ".apk",
                                                dialog, progressBar, progressTv, downBtn
                                            )
                                        }

                                        // Any dismissal, including the one just before install,
                                        // destroys the shared downloader.
                                        dialog.setOnDismissListener {
                                            // 停止下载
                                            OkHttpDownUtil.get().destroy()
                                        }

                                        closeIv.clickWithTrigger {
                                            // Stops the transfer before dismissing, after which
                                            // the dismiss listener also destroys the downloader.
                                            OkHttpDownUtil.get().stop()
                                            dialog.doDismiss()
                                        }
                                    }
                                })
                        }

                    }
                } else {
                    onFailure(t.code, t.message)
                }
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                ZDialogHelper.with().dismiss()
                ZLog.e("code=$code,error=$errorMsg")
            }
        }, this)
    }

    open fun downloadApk(
        url: String?,
        fileName: String,
        dialog: CustomDialog,
        progressBar: QMUIProgressBar,
        progressTv: TextView,
        downView: View
    ) {

        // A null or empty URL returns without requesting permissions or changing the dialog.
        if (url.isNullOrEmpty()) {
            return
        }
        // The runnable runs once the storage permissions are granted.
        requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            Runnable {

                // Hides the download button and shows the progress container, which is the
                // progress bar's parent view.
                downView.visibility = View.GONE
                (progressBar.parent as? View)?.visibility = View.VISIBLE
                // 保存在SD卡/download文件夹下
                val dir =
                    Environment.getExternalStorageDirectory().absolutePath + "/download"

                val directory = File(dir)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                // The file is placed in the download folder of external storage, so the same file
                // name always maps to the same path.
                mDownloadFile = File(dir + File.separator + fileName)

                OkHttpDownUtil.get().getDownRequest(
                    url,
                    mDownloadFile,
                    object : OkHttpDownUtil.HttpDownListener {
                        override fun onFailure(call: Call?, e: IOException?) {
                            // UI work is scheduled on the main thread because views may only be
                            // touched there.
                            AndroidSchedulers.mainThread().scheduleDirect {
                                Toast.makeText(this@BaseDownloadActivity, "下载已中断", Toast.LENGTH_SHORT)
                                    .show()
                                // After a failure the button comes back and the progress container
                                // is hidden, so the user can start again.
                                downView.visibility = View.VISIBLE
                                (progressBar.parent as? View)?.visibility = View.GONE
                            }
                        }

                        override fun onResponse(
                            call: Call?,
                            response: Response?,
                            totalLength: Long,
                            alreadyDownLength: Long
                        ) {
                            AndroidSchedulers.mainThread().scheduleDirect {
                                // Completion is detected by equal lengths. The install proceeds
                                // here only if checkInstall returns true; otherwise
                                // onActivityResult resumes it under requestCode.
                                if (alreadyDownLength == totalLength) {
                                    if (PermissionUtil.get()
                                            .checkInstall(this@BaseDownloadActivity, requestCode)
                                    ) {
                                        dialog.doDismiss()
                                        FileUtil.installApk(
                                            this@BaseDownloadActivity,
                                            requestCode,
                                            mDownloadFile
                                        )
                                    }
                                } else {
                                    // The percentage is a float, so 512 of 2048 bytes gives 25.0,
                                    // which shows as 25 on the bar and with one decimal in the
                                    // text.
                                    var result = alreadyDownLength * 1.0f / totalLength * 100
                                    progressBar.setProgress(result.toInt())
                                    progressTv.text = String.format("下载中%.1f", result) + "%"
                                }
                            }
                        }

                    })
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The re-check runs only on API 26 and above, since canRequestPackageInstalls exists from
        // that level.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If the user came back without granting install permission, a toast is shown and the
            // dialog stays open.
            if (!packageManager.canRequestPackageInstalls()) {
                Toast.makeText(this, "安装应用失败，权限被拒绝", Toast.LENGTH_LONG).show()
                return
            }
            mCustomDialog?.doDismiss()
            FileUtil.installApk(this, this.requestCode, mDownloadFile)
        }
    }

}
