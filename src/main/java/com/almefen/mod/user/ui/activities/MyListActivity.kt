/*
 * Lists the current user's posts with pull-to-refresh and load-more. getData(0) reloads from the
 * top and puts queued, unpublished posts ahead of the server's list. Any other value is the last
 * shown tid, used as the cursor for the next page. Each request stops whichever spinner its tid
 * belongs to, on success and on failure.
 */
package com.almefen.mod.user.ui.activities

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.livedata.PostLiveData
import com.almefen.base.kotlin.extensions.publish
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseActivity
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.user.R
import com.almefen.mod.user.ui.adapters.MyListAdapter
import com.dalmevik.fast.net.ResultBack
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 我的想法：自己发布的帖子，可修改、删除
 */
class MyListActivity : BaseActivity() {

    private lateinit var mAdapter: MyListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_my_list)
        setToolbar("我的想法")
        // Starts empty; rows arrive only through getData.
        mAdapter = MyListAdapter(this, mutableListOf())
        findViewById<RecyclerView>(R.id.my_list_recycler).apply {
            layoutManager = MyLinearLayoutManager(this@MyListActivity)
            adapter = mAdapter
        }
        findViewById<SmartRefreshLayout>(R.id.my_list_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(0)
            }

            // An empty list has no last tid to page from, so load-more is just finished without a
            // request.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // 以最后一条的 tid 翻页
                mAdapter.data.lastOrNull()?.let { getData(it.tid) } ?: refreshLayout.finishLoadMore()
            }
        })
        // 发布队列每次变化（开始、失败、完成、删除）都重新拉取列表
        if (publish().model.value == null) getData(0)
        // A LiveData that already holds a value delivers it to a new observer once the activity
        // starts, and that delivery loads the list. The check above covers the no-value case, so
        // the first load is not requested twice.
        publish().model.observe(this, Observer { getData(0) })
    }

    /**
     * @param tid 0 为刷新，否则为翻页游标
     */
    private fun getData(tid: Int) {
        val refresh = findViewById<SmartRefreshLayout>(R.id.my_list_refresh)
        // A missing user falls back to uid 0.
        PostLiveData.instance.getMyInfoList(this, user()?.uid ?: 0, tid, this, object : ResultBack<BaseResponse<List<PostBean>>>() {
            override fun onSuccess(t: BaseResponse<List<PostBean>>) {
                // tid decides which spinner is active: a positive cursor ends load-more, and 0
                // ends refresh.
                if (tid > 0) refresh.finishLoadMore(t.isSuccess) else refresh.finishRefresh(t.isSuccess)
                // An unsuccessful response is passed on to onFailure, which ends the same spinner
                // as failed and shows the error.
                if (!t.isSuccess) return onFailure(t.code, t.message)
                // A success without data leaves the list unchanged.
                val list = t.data ?: return
                // A refresh replaces the whole list; queue entries whose thingsAroundStatus is 0
                // or less come first, so 2 such entries and 10 server posts give 12 rows.
                if (tid == 0) {
                    // 发布中、发布失败的想法还不在服务器上，排在最前面
                    mAdapter.replaceAll(publish().model.value.orEmpty().filter { it.thingsAroundStatus <= 0 } + list)
                    // Turned back on because an earlier empty page may have switched it off.
                    refresh.setEnableLoadMore(true)
                } else if (list.isEmpty()) {
                    // An empty page after the first means there is nothing more, so load-more
                    // stays off until the next refresh.
                    refresh.setEnableLoadMore(false)
                } else {
                    mAdapter.addAll(list)
                }
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                if (tid > 0) refresh.finishLoadMore(false) else refresh.finishRefresh(false)
                showError(code, errorMsg.orEmpty())
            }
        })
    }
}
