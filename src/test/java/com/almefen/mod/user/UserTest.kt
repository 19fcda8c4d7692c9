/*
 * Base of the Robolectric tests for the user module, and through subclasses the SNS module. Every
 * test gets a new StubServer, an emptied database, no account, the agreement flag set and
 * re-initialised third-party SDKs. Every activity built here is kept in opened and destroyed after
 * the test. The helpers poll the main looper, create server users and log them in locally, and
 * build the activity the app last started. They also tap views past throttling and debounce.
 * started consumes the next started intent, so it must follow the call that starts that activity.
 */
package com.almefen.mod.user

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.almefen.base.BaseApplication
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.common.bean.UserBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.common.db.DBManager
import com.almefen.base.common.livedata.AccountLiveData
import com.almefen.base.kotlin.extensions.onCallUser
import com.almefen.base.kotlin.extensions.onCallUserContainer
import com.almefen.base.kotlin.extensions.withTrigger
import com.almefen.mod.user.ui.activities.UserContainerActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevik.fast.im.WsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** 用户模块的测试：服务器、已同意隐私政策，按 component_user 的动作打开页面 */
@RunWith(RobolectricTestRunner::class)
abstract class UserTest {
    /**
     * A new server is created in start for every test and stopped in stop.
     */
    lateinit var server: StubServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // 前面测试登录时连上的推送长连接会重连到这次的服务器：先停掉
        (BaseApplication::class.java.getDeclaredField("wsManager").apply { isAccessible = true }.get(null) as WsManager?)?.stopConnect()
        server = StubServer.start()
        // Emptying the database and the account makes no test depend on users left over from an
        // earlier one.
        DBManager.appDatabase().clearAllTables()
        AccountLiveData.getInstance().value = null
        CacheManager.save("cache_agreement", true)
        BaseApplication.getInstance().initThirdSDK()
    }

    /**
     * Controllers for every activity built by started. stop tears them all down, and leave takes
     * off the newest.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        // Activities are destroyed before the server stops, so their last requests go to this
        // test's server.
        opened.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /** 跑主线程直到 done 成立（网络回调在别的线程到达） */
    fun until(done: () -> Boolean) {
        // 400 rounds of 25 ms of looper time plus 25 ms of real sleep give about 10 seconds before
        // failing. The condition is checked after each idle.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (done()) return
            // The real sleep gives network threads time to deliver results, which the next idle
            // then runs.
            Thread.sleep(25)
        }
        fail("timed out")
    }

    /** 服务器上有这个用户，本机也已登录 */
    fun signIn(vararg fields: Pair<String, Any>): UserBean {
        val uid = server.nextId()
        // The phone is built from the uid, for example uid 7 gives 13800000007. Fields passed in
        // replace these defaults because of the map plus.
        val user = JSONObject(mutableMapOf("uid" to uid, "mobile" to "1380000%04d".format(uid), "userName" to "小明",
            "realavatar" to "a.png", "gender" to 1, "age" to "90后", "resideDist" to "和平区", "bio" to "", "wxBindStatus" to 0,
            "nickname" to "", "headimgurl" to "", "smallChange" to "0.00", "profit" to "0.00", "profitRemindStatus" to false,
            "salf" to "s$uid") + fields)
        server.users[uid] = user
        // The JSON is converted to a UserBean and set on the account LiveData, so the device is
        // logged in as this user.
        return JSON.parseObject(user.toJSONString(), UserBean::class.java).also { AccountLiveData.getInstance().update(it) }
    }

    /** 下一个被打开的页面 */
    fun <T : Activity> started(cls: Class<T>): T {
        // This consumes the next started intent. If nothing was started, the intent is null and
        // the class assertion fails.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        // setup takes the activity through create, start and resume, and the controller is kept
        // for teardown.
        return Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()
    }

    /** 离开最近打开的页面，再过一秒（页面留下的延迟任务到期） */
    fun leave() {
        // The controller is removed so that stop does not destroy it a second time.
        opened.removeAt(opened.size - 1).pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    fun <T : Activity> open(cls: Class<T>, action: String, params: Map<String, Any?>? = null): T {
        onCallUser(action, params)
        return started(cls)
    }

    /**
     * Reads the message view of the app's toast layout. Returns null if there is no toast or it
     * has no such view.
     */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.almefen.base.R.id.toast_message)?.text?.toString()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** 连点也放行（clickWithTrigger 按真实时间防抖） */
    fun View.tap(): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // 列表项点击按开机时长节流
        // withTrigger(0) sets this view's debounce to zero before the click.
        return withTrigger(0).performClick()
    }

    fun Activity.click(id: Int) = findViewById<View>(id).tap()

    /** 容器页（UserContainerActivity）里打开的 fragment */
    fun container(action: String, key: String): Fragment {
        onCallUserContainer(action, key, ToolbarConfig.builder().setTitle(key).build())
        return started(UserContainerActivity::class.java).supportFragmentManager.fragments[0]
    }

    /** 点最近弹出的对话框里写着 text 的按钮 */
    fun clickDialog(text: String) = find(ShadowDialog.getLatestDialog().window!!.decorView, text)!!.tap()

    /**
     * Returns the first TextView, depth-first, whose text matches exactly. clickDialog fails on !!
     * when no view matches.
     */
    private fun find(view: View, text: String): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it, text) }

    /**
     * The cast throws if the adapter is not a BaseQuickAdapter.
     */
    val RecyclerView.size get() = (adapter as BaseQuickAdapter<*, *>).data.size

    fun RecyclerView.row(position: Int): View {
        // Waits until the adapter data reaches the position. A missing or different adapter counts
        // as 0, so the wait times out.
        until { ((adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: 0) > position }
        // A forced 1080×5000 layout creates view holders for the visible rows. A row below that
        // height has no holder, and !! throws.
        measure(0, 0); layout(0, 0, 1080, 5000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
