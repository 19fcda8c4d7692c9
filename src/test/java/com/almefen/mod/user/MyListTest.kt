/*
 * Tests MyListActivity. It lists only the user's own posts, reopens one in the publish screen for
 * editing and deletes another through the server. The post helper writes a raw post into the stub
 * server with the given author, review status and update flag, and returns the new id as the tid.
 */
package com.almefen.mod.user

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.almefen.base.common.bean.PostBean
import com.almefen.mod.sns.ui.PublishVideoActivity
import com.almefen.mod.user.ui.activities.MyListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MyListTest : UserTest() {

    private fun post(uid: Int, status: Int, update: Int) = server.nextId().also {
        server.posts[it] = JSONObject(mapOf("tid" to it, "fid" to 144, "uid" to uid, "message" to "想法$it", "dateline" to 1700000000,
            "thingsAroundStatus" to status, "updateStatus" to update, "attachment" to emptyList<Any>()))
    }

    /** 任务16：列出自己的想法；修改打开发布页并带上这条；删除已审核的走服务器 */
    @Test
    fun listsOwnPostsModifiesAndDeletes() {
        val user = signIn()
        val checking = post(user.uid, 1, 1)
        val passed = post(user.uid, 3, 0)
        // The author here is a fresh id that belongs to no user, so this post must not appear, and
        // the list holds 2 rows.
        post(server.nextId(), 3, 0)
        val list = open(MyListActivity::class.java, "user_list").findViewById<RecyclerView>(R.id.my_list_recycler)
        until { list.size == 2 }
        // The assertion below requires row 1 to hold the post under review and row 0 the approved
        // one.
        list.row(1).findViewById<View>(R.id.item_republish_btn).tap()
        until { shadowOf(app).peekNextStartedActivity() != null }
        val publish = shadowOf(app).nextStartedActivity
        assertEquals(PublishVideoActivity::class.java.name, publish.component?.className)
        // The publish screen receives the whole PostBean as param_modify, identified here by its
        // tid.
        assertEquals(checking, (publish.getSerializableExtra("param_modify") as PostBean).tid)

        list.row(0).findViewById<View>(R.id.item_delete_btn).tap()
        until { list.size == 1 }
        // Deleting an approved post removes it from the server as well as from the list.
        assertFalse(server.posts.containsKey(passed))
    }
}
