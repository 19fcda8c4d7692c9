/*
 * A shared base activity for the app's screens. onCreate sets a fixed frame layout, and the
 * overridden setContentView calls place each subclass layout inside its content container, under a
 * reusable toolbar that the setToolbar overloads fill in. Every overload ends in the ToolbarConfig
 * version. The activity watches the shared account model and passes changes to onUserChanged. It
 * also wraps permission requests around the PermissionUtil singleton, hides the keyboard on taps
 * outside a focused EditText, and sends back presses first to the video player, then to an
 * optional press-twice-to-exit check.
 */
package com.almefen.base.ui

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.jzvd.Jzvd
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.gyf.immersionbar.ImmersionBar
import com.almefen.base.BaseResponse
import com.almefen.base.R
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.common.bean.UserBean
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.click
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.onCallback
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.PermissionUtil
import com.almefen.base.utils.ZDialogHelper
import com.dalmevik.fast.net.ResultBack
import com.kongzue.dialog.v3.TipDialog
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import java.io.File

abstract class BaseActivity : RxAppCompatActivity() {

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private var lastBack = 0L

    /**
     * 返回键为退出应用
     */
    var enableExitDialog = false

    /**
     * When true, dispatchTouchEvent hides the soft keyboard on a touch that lands outside the
     * focused EditText.
     */
    var isInputOutsideEnable = true

    var cropUri: Uri? = null


    /**
     * beforeCreate and setStatusBar run before super.onCreate, so overrides of either must not
     * touch views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        beforeCreate()
        setStatusBar()
        super.onCreate(savedInstanceState)
        // This calls the superclass version on purpose. The overridden setContentView would look
        // for contentView, which does not exist yet; the lookup would return null and the frame
        // would be dropped.
        super.setContentView(R.layout.activity_base)
        // The observer uses this activity as its lifecycle owner, so onUserChanged is only driven
        // while the activity is alive.
        accountVM().model.observe(this, Observer {
            onUserChanged(it)
        })
    }

    open fun beforeCreate() {}

    /**
     * All three overloads end by adding the view into R.id.contentView inside activity_base, so
     * the toolbar in the frame stays above subclass content.
     */
    override fun setContentView(layoutResID: Int) {
        val view = View.inflate(this, layoutResID, null)
        setContentView(view)
    }

    override fun setContentView(view: View) {
        setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        findViewById<FrameLayout>(R.id.contentView)?.addView(view, params)
    }


    //状态栏设置
    open fun setStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .init()
    }

    open fun leftAction(view: View) {
        finish()
    }

    open fun toolbarAction(view: View) {}

    fun toolbar(): View = findViewById(R.id.toolbar)

    //隐藏toolbar
    fun hideToolbar() {
        findViewById<View>(R.id.toolbar).visibility = View.GONE
    }

    //设置标题
    fun setToolbar(title: String) {
        // The short overloads pass an empty back text and the dark back icon. An empty back text
        // leaves backTv's current text unchanged.
        setToolbar("", R.mipmap.ic_back_dark, title, "", 0)
    }

    //右边文字，右边背景
    fun setToolbar(title: String, rightText: String, rightBgRes: Int) {
        setToolbar("", R.mipmap.ic_back_dark, title, rightText, rightBgRes)
    }

    //右边View
    fun setToolbar(title: String, rightText: String, rightBgRes: Int, rightRes: Int) {
        setToolbar("", R.mipmap.ic_back_dark, title, rightText, rightBgRes, rightRes)
    }

    /**
     * A null config does nothing. Otherwise the toolbar is made visible and each part is applied
     * from the config. Only non-empty back text, non-empty color text and resource ids above 0
     * change the matching views.
     */
    fun setToolbar(conf: ToolbarConfig?) {
        if (conf == null) return
        var back = conf.backText
        val backRes = conf.backBgRes
        val title = conf.title
        val rightText = conf.rightText
        val rightBgRes = conf.rightBgRes
        val rightRes = conf.rightRes
        val clickListener = conf.action
        val colorText = conf.backTextColor

        val toolbar = findViewById<View>(R.id.toolbar)
        toolbar.visibility = View.VISIBLE
        val backTv = toolbar.findViewById<TextView>(R.id.toolbarBackTv)
        val titleTv = toolbar.findViewById<TextView>(R.id.toolbarTitleTv)
        val rightTv = toolbar.findViewById<TextView>(R.id.toolbarRightTv)
        val backLP = backTv.layoutParams as FrameLayout.LayoutParams

        if (!back.isNullOrEmpty()) {
            backTv.text = back
        }
        // With a back icon, the back text's left margin becomes 6 dp; without one, it becomes 14
        // dp.
        if (backRes > 0) {
            val backDrawable = resources.getDrawable(backRes)
            backDrawable.bounds = Rect(0, 0, backDrawable.intrinsicWidth, backDrawable.intrinsicHeight)
            backTv.setCompoundDrawables(backDrawable, null, null, null)
            backLP.leftMargin = HyScreenUtils.dp2px(6)
        } else {
            backLP.leftMargin = HyScreenUtils.dp2px(14)
        }
        if (!colorText.isNullOrEmpty()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as a missing '#'.
            backTv.setTextColor(Color.parseColor(colorText))
        }

        titleTv.text = title
        rightTv.text = rightText
        if (rightBgRes > 0) {
            rightTv.setBackgroundResource(rightBgRes)
            val rightLP = rightTv.layoutParams as FrameLayout.LayoutParams
            // With a right background, the right margin is 10 dp when there is no right text and
            // 16 dp when there is.
            rightLP.rightMargin = HyScreenUtils.dp2px(if (rightText.isNullOrEmpty()) 10 else 16)
        }
        val rightLP = rightTv.layoutParams as FrameLayout.LayoutParams
        // A right icon goes at the end of rightTv and sets its left margin to 6 dp; without one,
        // the left margin is 14 dp.
        if (rightRes > 0) {
            val rightDrawable = resources.getDrawable(rightRes)
            rightDrawable.bounds = Rect(0, 0, rightDrawable.intrinsicWidth, rightDrawable.intrinsicHeight)
            rightTv.setCompoundDrawables(null, null, rightDrawable, null)
            rightLP.leftMargin = HyScreenUtils.dp2px(6)
        } else {
            rightLP.leftMargin = HyScreenUtils.dp2px(14)
        }

        toolbar.findViewById<View>(R.id.toolbarBackView)
            .clickWithTrigger { leftAction(it) }
        // The right area gets a click handler only when an action is given, so it keeps any
        // handler set before.
        clickListener?. let {
            toolbar.findViewById<View>(R.id.toolbarRightView)
                .clickWithTrigger { clickListener.run() }
        }
        // A click on the toolbar itself goes to toolbarAction, which does nothing unless a
        // subclass overrides it.
        toolbar.click { toolbarAction(it) }
    }

    //背景文字，右边文字，右边背景
    fun setToolbar(
        back: String,
        backRes: Int,
        title: String,
        rightText: String,
        rightBgRes: Int,
        click: ToolbarConfig.OnActionListener? = null
    ) {
        setToolbar(back, backRes, title, rightText, rightBgRes, 0, click)
    }

    //右边View
    fun setToolbar(
        back: String,
        backRes: Int,
        title: String,
        rightText: String,
        rightBgRes: Int,
        rightRes: Int,
        click: ToolbarConfig.OnActionListener? = null
    ) {
        val config = ToolbarConfig.builder()
            .setBackText(back)
            .setBackBgRes(backRes)
            .setTitle(title)
            .setRightText(rightText)
            .setRightBgRes(rightBgRes)
            .setRightRes(rightRes)
            .setAction(click)
            .build()
        setToolbar(config)
    }

    /**
     * These three look the views up again on every call instead of caching them.
     */
    fun backTv() = findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.toolbarBackTv)

    fun titleTv() = findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.toolbarTitleTv)

    fun rightTv() = findViewById<View>(R.id.toolbar).findViewById<TextView>(R.id.toolbarRightTv)

    open fun onUserChanged(userBean: UserBean?){}

    //显示提示
    fun showToast(message: String) {
        // runOnUiThread runs at once on the main thread and posts otherwise, so this can be called
        // from background callbacks.
        runOnUiThread {
            toast(message)
        }
    }

    //显示错误提示
    fun showError(code: Int, message: String) {
        // For example, code 404 and "Not found" give "Error404：Not found".
        showToast("Error" + code.toString() + "：" + message)
    }

    fun onCall(
        componentName: String, actionName: String, isFinish: Boolean = false,
        callback: IComponentCallback? = null
    ) {
        // The default callback closes the helper dialog on success and finishes the activity if
        // isFinish is set. On failure it shows an error tip. A callback passed in replaces all of
        // this.
        onCallback(componentName, actionName, null, callback ?: object : IComponentCallback {
            override fun onResult(cc: CC?, result: CCResult) {
                if (result.isSuccess) {
                    ZDialogHelper.with().dismiss()
                    if (isFinish)
                        finish()
                } else
                    ZDialogHelper.with().showTip(this@BaseActivity, "跳转失败", TipDialog.TYPE.ERROR)
            }
        })
    }

    fun string(res: Int): String = resources.getString(res)

    fun drawable(res: Int): Drawable = resources.getDrawable(res)

    fun updateLocalUser(userBean: UserBean?) {
        accountVM().model.value = userBean
    }

    fun uploadUserInfo(
        params: Map<String, String?>,
        file: File?,
        resultBack: ResultBack<BaseResponse<UserBean>>? = null
    ) {
        // The default handler sends a response with isSuccess false into its own onFailure, so
        // both failure paths show the same error toast.
        val back = resultBack ?: object : ResultBack<BaseResponse<UserBean>>() {
            override fun onSuccess(t: BaseResponse<UserBean>) {
                if (t.isSuccess) {
                    // Null data still shows the success toast but leaves the account model
                    // unchanged.
                    t.data?.let { accountVM().model.update(it) }
                    showToast("修改成功")
                } else
                    onFailure(t.code, t.message)
            }

            override fun onFailure(code: Int, errorMsg: String) {
                showError(code, errorMsg)
            }
        }
        // The file is sent under the "realavatar" key. A null file still produces a one-element
        // array.
        accountVM().model.updateUser(this, params, "realavatar", arrayOf(file), back)
    }

    fun addFragment(container: Int, fragment: Fragment) {
        // This uses replace, so any fragment already in the container is removed. commitNow runs
        // the transaction at once instead of queuing it.
        supportFragmentManager.beginTransaction().replace(container, fragment).commitNow()
    }

    fun removeFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().remove(fragment).commitNow()
    }

    /**
     * Subclasses must call super, or PermissionUtil never gets the result and the pending grant or
     * deny callback never fires.
     */
    @CallSuper
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.get().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun requestLocation(runnable: Runnable? = null) {
        PermissionUtil.get()
            .requestLocation(this,
                object : PermissionUtil.IPermission {
                    override fun onGranted() {
                        runnable?.run()
                    }

                    // On denial the user sees a tips dialog that lists the denied permissions, and
                    // the runnable does not run.
                    override fun onDenied(deniedPermissions: MutableList<String>) {
                        PermissionUtil.get().showTipsDialog(this@BaseActivity, deniedPermissions, null)
                    }
                })
    }

    fun requestNecessaryPermissions(runnable: Runnable? = null) {
        PermissionUtil.get()
            .requestNecessary(this,
                object : PermissionUtil.IPermission {
                    override fun onGranted() {
                        runnable?.run()
                    }

                    // Denial here is silently ignored, so the runnable only runs when every
                    // necessary permission is granted.
                    override fun onDenied(deniedPermissions: MutableList<String>) {
                    }
                })
    }

    fun requestPermissions(permissions: Array<String>, runnable: Runnable? = null) {
        PermissionUtil.get()
            .requestRunTimePermission(this, permissions, object : PermissionUtil.IPermission {
                override fun onGranted() {
                    runnable?.run()
                }

                //被拒绝权限的回调
                override fun onDenied(deniedPermissions: MutableList<String>) {
                    PermissionUtil.get().showTipsDialog(this@BaseActivity, deniedPermissions, null)
                }
            })
    }

    //点击EditText外面收起键盘
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked. The event always goes on to super, so the touched view
        // still gets it.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focusView = currentFocus
            if (isInputOutsideEnable && isShouldHideInput(focusView, ev))
                // isShouldHideInput returns true only for an EditText, so focusView is not null
                // here.
                hideSoftInput(focusView!!.windowToken)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // When the video player handles the back press itself, nothing else happens.
        if (Jzvd.backPress()) {
            return
        }
        performBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any video still playing is released after the activity is destroyed.
        Jzvd.releaseAllVideos()
    }

    private fun performBack() {
        if (enableExitDialog) {
            val currentTime = System.currentTimeMillis()
            // Example: a first press at 10,000 ms stores lastBack and shows the hint. A second
            // press at 11,500 ms gives 1,500 < 2,000, so the activity finishes. A press at 12,500
            // ms would only reset the timer.
            if (currentTime - lastBack < 2000) {
                finish()
            } else {
                lastBack = currentTime
                showToast("再次按下返回键退出应用")
            }
            // In exit mode, super.onBackPressed is never reached, so the root-task call below is
            // skipped too.
            return
        }
        // When this is the last activity in its task, the app_main action is called before the
        // normal back handling finishes it.
        if (super.isTaskRoot) {
            onCallback("component_app", "app_main")
        }
        super.onBackPressed()
    }

    /**
     * 是否隐藏软键盘
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // The bounds use strict comparisons, so a touch exactly on an edge counts as outside.
            // For an EditText at (20, 100) sized 200×50, a touch at (250, 120) is outside and
            // returns true.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // Any focus that is not an EditText, including no focus, never hides the keyboard.
        return false
    }

    /**
     * 隐藏软键盘
     *
     * @param token 软键盘寄生窗体的唯一令牌
     */
    private fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was explicitly forced open.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

/**
 * Declared at file level, outside BaseActivity, so it is imported directly rather than through the
 * class.
 */
const val REQUEST_IMAGE_CROP = 11
