/*
 * Robolectric tests of the sns pages opened through component_sns, built on the hosting and
 * waiting helpers and on StubServer, whose posts and replies maps the pages read and write. Each
 * test signs in, seeds the server with post, opens a page and waits with until for the list,
 * header or toast to match. Posts get rising ids from server.nextId and the feeds list them newest
 * first, which is why expected tid lists are reversed. Several tests then make the server fail,
 * answer without data or stop, and pull to refresh to check that the refresh still closes and the
 * list stays as it was.
 */
package com.almefen.mod.sns

import android.Manifest
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.almefen.base.common.bean.ListBean
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.bean.ReGeoAddressBean
import com.almefen.base.common.db.CacheManager
import com.almefen.mod.sns.ui.ReplyActivity
import com.almefen.mod.sns.ui.UserCenterActivity
import com.almefen.mod.sns.ui.adpter.SNSAdapter
import com.baidu.mapapi.map.MapView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.math.BigDecimal
import java.time.Duration
import java.util.Locale

/** 任务18-23、27：动态模块的页面，经 component_sns 打开 */
class FeedTest : SnsTest() {

    /**
     * Adds a post under a fresh tid, with another fresh id as its pid, and returns the tid. fields
     * are added after the defaults, and in a map sum a later pair replaces an earlier key, so
     * fields can override any default.
     */
    private fun post(uid: Int, vararg fields: Pair<String, Any>) = server.nextId().also {
        server.posts[it] = JSONObject(mapOf("tid" to it, "pid" to server.nextId(), "fid" to 144, "uid" to uid, "thingsAroundStatus" to 3,
            "message" to "想法$it", "dateline" to 1700000000, "replies" to 0, "attachment" to emptyList<Any>()) + fields)
    }

    /**
     * Types text into the open Input dialog and sends it, then waits for the dialog to close so
     * the next step sees the result.
     */
    private fun AppCompatActivity.send(text: String) {
        until { supportFragmentManager.findFragmentByTag("Input") != null }
        val input = (supportFragmentManager.findFragmentByTag("Input") as DialogFragment).dialog!!
        input.findViewById<EditText>(R.id.replyInputTv).setText(text)
        input.findViewById<View>(R.id.replySendBtn).tap()
        until { supportFragmentManager.findFragmentByTag("Input") == null }
    }

    /**
     * The adapter's data in display order, without the header.
     */
    private val RecyclerView.posts get() = (adapter as SNSAdapter).data

    /** 列表显示一秒后（上次加载的延迟收起已过）下拉刷新，等刷新收起 */
    private fun RecyclerView.pull() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // autoRefresh returns whether a refresh started, so a refresh still closing fails this
        // assertion instead of being skipped.
        assertTrue((parent as SmartRefreshLayout).autoRefresh())
        until { (parent as SmartRefreshLayout).state == RefreshState.None }
    }

    /** 任务18：先显示缓存，刷新换成服务器的，上拉接着翻页；商圈头；没评论的行直接评论 */
    @Test
    fun homeFeedCacheRefreshMoreHeaderAndReply() {
        signIn()
        // The saved geo gives the header its business area before any network answer.
        CacheManager.saveUserGeo(ReGeoAddressBean().apply { businessArea = "小白楼" })
        // The cached post with tid 1 is shown before the server answers.
        CacheManager.saveHomeList(listOf(PostBean().apply { tid = 1; message = "缓存" }))
        // Twelve posts, of which only the 11th and 12th are in 小白楼.
        val tids = (1..12).map { post(99, "businessAreas" to if (it > 10) "小白楼" else "") }
        val view = hosted("SNSFragment", "sns_main")
        val list = view.findViewById<RecyclerView>(R.id.snsMainRecycler)
        assertEquals(1, list.posts[0].tid)
        // The first page holds 10 posts, topped by the newest, the 12th.
        until { list.posts.size == 10 && list.posts[0].tid == tids.last() }
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.refreshView)
        // Retried until autoLoadMore actually starts a load; the second page then brings the total
        // to 12.
        until { refresh.autoLoadMore() }
        until { list.posts.size == 12 }
        assertEquals("小白楼", (list.adapter as SNSAdapter).headerLayout!!.findViewById<TextView>(R.id.sns_business_area_name).text.toString())
        // The count of 2 matches the two posts in the area.
        assertEquals("2", (list.adapter as SNSAdapter).headerLayout!!.findViewById<TextView>(R.id.sns_business_area_count).text.toString())

        (list.row(1).findViewById<View>(R.id.itemReplyTv).parent as View).tap()
        (view.context as AppCompatActivity).send("说得对")
        // Row 0 is the header, so row 1 shows posts[0]; its reply count rises from 0 to 1 after
        // sending.
        until { list.row(1).findViewById<TextView>(R.id.itemReplyTv).text.toString() == "1" }
        assertTrue(server.replies.values.any { it.getString("message") == "说得对" && it.getIntValue("tid") == list.posts[0].tid })

        (list.adapter as SNSAdapter).headerLayout!!.getChildAt(0).tap()
        val area = hosted("BusinessAreaListFgt").findViewById<RecyclerView>(R.id.snsMainRecycler)
        // The header opens the area list, which holds only the two area posts, newest first.
        until { area.posts.map { it.tid } == tids.takeLast(2).reversed() }
    }

    /** 任务18：首页刷新后马上离开，延迟的提示和滚动不再找已销毁的视图 */
    @Test
    fun leavingHomeFeedRightAfterRefresh() {
        signIn()
        post(99)
        val list = hosted("SNSFragment", "sns_main").findViewById<RecyclerView>(R.id.snsMainRecycler)
        until { list.posts.size == 1 }
        // Nothing is asserted after leaving; any crash from the delayed toast or scroll fails the
        // test.
        leave()
    }

    /** 任务19：商圈列表只列这个商圈的作品；刷新或双击标题后马上离开也不闪退 */
    @Test
    fun businessAreaListsItsPosts() {
        signIn()
        val inArea = listOf(post(99, "businessAreas" to "小白楼"), post(99, "businessAreas" to "小白楼"))
        post(99, "businessAreas" to "南京路")
        val area = ListBean.BusinessArea().apply { name = "小白楼" }
        val list = hosted("BusinessAreaListFgt", "sns_business_area_list", mutableMapOf("param_business_area" to area)).findViewById<RecyclerView>(R.id.snsMainRecycler)
        until { list.posts.size == 2 }
        // Only the two 小白楼 posts are listed, newest first; the 南京路 post is left out.
        assertEquals(inArea.reversed(), list.posts.map { it.tid })
        // 双击标题回到顶部，半秒后的刷新到来之前离开
        val toolbar = list.rootView.findViewById<View>(R.id.sns_toolbar)
        // Two ACTION_UP events 100 ms apart, at event times 1000 and 1100, make the double tap on
        // the toolbar.
        listOf(1000L, 1100L).forEach { toolbar.dispatchTouchEvent(MotionEvent.obtain(0, it, MotionEvent.ACTION_UP, 0f, 0f, 0)) }
        leave()
    }

    /** 任务20：推荐列表，分享的那条在最前 */
    @Test
    fun recommendListPutsSharedPostFirst() {
        signIn()
        val shared = post(99)
        post(99); post(99)
        // The tid argument names the post to put first.
        val list = hosted("SNSListFragment", "sns_recommend", mutableMapOf("tid" to shared))
            .findViewById<RecyclerView>(com.almefen.base.R.id.list_fragment_recycler)
        until { list.posts.size == 3 }
        // The shared post is the oldest of the three, so it is first only because it was asked
        // for.
        assertEquals(shared, list.posts[0].tid)

        list.row(0).findViewById<View>(R.id.itemCloseTv).tap()
        // Closing a row offers a dialog; choosing 不感兴趣 removes the post and shows the toast.
        clickDialog("不感兴趣")
        assertTrue(list.posts.size == 2 && list.posts.none { it.tid == shared })
        assertEquals("将为您减少推荐此类内容", toast())

        // 服务器成功却没给列表：刷新收起，列表不变
        server.on("Forum/wxData") { StubServer.ok(null) }
        list.pull()
        // The refresh closes and the two remaining posts stay.
        assertEquals(2, list.posts.size)
    }

    /** 任务21：分享收益列表只列分享过的作品，头部是今日分享收益 */
    @Test
    fun shareEarningListAndToday() {
        val user = signIn()
        // Only the signed-in user's post with sharetimes is listed; the user's plain post and user
        // 99's shared post stay out.
        val shared = post(user.uid, "sharetimes" to 2)
        post(user.uid); post(99, "sharetimes" to 1)
        // A share credit of 1.50 is what the header shows below.
        server.credit(user.uid, "share", BigDecimal("1.50"), "分享收益")
        val view = hosted("SNSShareListFragment", "sns_share_earning_list")
        val list = view.findViewById<RecyclerView>(com.almefen.base.R.id.list_fragment_recycler)
        until { list.posts.map { it.tid } == listOf(shared) }
        until { view.findViewById<TextView>(R.id.today_share_earnings_tv).text.toString() == "1.50" }

        // 服务器答失败、网络断了：刷新都收起，列表不变
        server.on("Forum/getShareList") { StubServer.fail(0, "稍后再试") }
        list.pull()
        server.stop()
        list.pull()
        assertEquals(listOf(shared), list.posts.map { it.tid })
    }

    /** 任务22：评论列表；评论作品、回复评论；只有“回复 x：”前缀的不发 */
    @Test
    fun repliesListReplyToPostAndToReply() {
        signIn()
        val tid = post(99, "replies" to 1)
        // One stored reply to the post, first, by 老王 with parent 0.
        val first = server.nextId().also { server.replies[it] = JSONObject(mapOf("pid" to it, "tid" to tid, "parent" to 0, "uid" to 99,
            "userName" to "老王", "message" to "第一条", "dateline" to 1700000000)) }
        // The post bean comes from a JSON round trip of the server's stored post.
        val bean = JSON.parseObject(server.posts[tid]!!.toJSONString(), PostBean::class.java)
        val activity = sns(ReplyActivity::class.java, "sns_reply", mapOf("param_post_bean" to bean))
        until { activity.supportFragmentManager.findFragmentByTag("Reply") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("Reply") as DialogFragment).dialog!!
        val list = dialog.findViewById<RecyclerView>(R.id.replyRecycler)
        until { list.size == 1 }
        assertEquals("评论（1）", dialog.findViewById<TextView>(R.id.replyTitleTv).text.toString())

        dialog.findViewById<View>(R.id.reply_bottom_view).tap()
        // Only the prefix with no text: nothing is sent, a toast asks for content, and the server
        // still holds one reply.
        activity.send("回复 老王：")
        until { toast() == "先写点内容吧~" }
        assertEquals(1, server.replies.size)

        dialog.findViewById<View>(R.id.reply_bottom_view).tap()
        activity.send("写得好")
        // A real reply adds a second row, and the title count follows.
        until { list.size == 2 }
        assertEquals("评论（2）", dialog.findViewById<TextView>(R.id.replyTitleTv).text.toString())

        // Row 1 must be 第一条, because the answer below has to carry its pid as parent, so the new
        // reply went to row 0.
        list.row(1).tap()
        activity.send("同意")
        until { server.replies.values.any { it.getIntValue("parent") == first && it.getString("message") == "同意" } }
    }

    /** 任务23：个人中心显示资料和他的作品 */
    @Test
    fun userCenterShowsProfileAndPosts() {
        signIn()
        val other = server.nextId()
        server.users[other] = JSONObject(mapOf("uid" to other, "userName" to "老王", "resideDist" to "河西区", "bio" to "爱拍照", "gender" to 1))
        // Two posts by this user and one by 99; the page lists only this user's posts, newest
        // first.
        val mine = listOf(post(other), post(other))
        post(99)
        val activity = sns(UserCenterActivity::class.java, "sns_person", mapOf("param_user_id" to other))
        val list = activity.findViewById<RecyclerView>(R.id.userCenterRecycler)
        until { list.size == 2 }
        assertEquals(mine.reversed(), list.posts.map { it.tid })
        assertEquals("老王", activity.text(R.id.uc_username))
        assertEquals("河西区", activity.text(R.id.uc_district_tv))

        // 查不到这个用户、网络断了：刷新都收起；查询的 uid 不是整数：不查
        server.users.remove(other)
        list.pull()
        server.stop()
        list.pull()
        // 99999999999 is above Int's maximum of 2147483647, so the uid is rejected before any
        // query.
        activity.findViewById<EditText>(R.id.test_input).setText("99999999999")
        activity.click(R.id.test_refresh_btn)
        until { toast() == "uid 格式不正确" }
    }

    /** 任务27：定位后画出驾车路线；导航弹出地图列表，网页地图带高德坐标 */
    @Test
    fun mapDrawsRouteAndOpensNavigation() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE)
        val view = hosted("MapFragment", "sns_map", mutableMapOf("param_target_address" to "和平区·小白楼·大厦",
            "param_gd_coordinate" to doubleArrayOf(39.1, 117.2), "param_bd_coordinate" to doubleArrayOf(39.11, 117.21)))
        assertEquals("和平区·小白楼·大厦", view.findViewById<TextView>(R.id.map_target_location_tv).text.toString())
        // A drawn route shows as at least one overlay on the MapView in map_layout.
        until { ((view.findViewById<FrameLayout>(R.id.map_layout).getChildAt(0) as? MapView)?.map?.overlays?.size ?: 0) > 0 }
        view.findViewById<View>(R.id.map_navigate_btn).tap()
        val locale = Locale.getDefault()
        // German formats decimal numbers with a comma, which would split the coordinate list
        // wrongly.
        Locale.setDefault(Locale.GERMANY) // 小数点写作逗号的地区
        try { clickDialog("网页地图") } finally { Locale.setDefault(locale) }
        // The web map URL carries the gd pair as longitude then latitude with six decimals and dot
        // separators (117.200000 and 39.100000) even under German, followed by the encoded 大厦.
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.contains("117.200000,39.100000," + Uri.encode("大厦")))

        // 作品没有坐标：定位回来不找路线
        val bare = hosted("MapFragment", "sns_map", mutableMapOf("param_target_address" to "和平区")).findViewById<FrameLayout>(R.id.map_layout)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, (bare.getChildAt(0) as MapView).map.overlays.size)
    }
}
