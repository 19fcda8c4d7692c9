/*
 * Loads both senders' stored messages for the same page number, merges them, sorts them by
 * dateline and hands them to the base list. After each load those senders are marked read.
 * MessageLiveData pushes are inserted at index 0 after dropping any id the adapter already holds.
 */
package com.almefen.mod.msg.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import com.almefen.base.MessageLiveData
import com.almefen.base.common.db.DBManager
import com.almefen.base.common.db.room.entity.MessageBean
import com.almefen.base.common.db.room.entity.MessageConfig
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseListFragment
import com.almefen.mod.msg.adapter.MsgAdapter

/**
 * 消息列表：本地存的系统和回复消息按时间倒序分页，新推送的消息插在最前
 */
class MsgFragment : BaseListFragment<MessageBean, MsgAdapter>() {

    companion object {
        private const val PAGE_SIZE = 20
        // 系统消息和回复消息的发送者
        private val SENDERS = intArrayOf(MessageConfig.AdminID.SYSTEM, MessageConfig.AdminID.REPLY)

        @JvmStatic
        fun newInstance() = MsgFragment()
    }

    /**
     * Last page number requested: a refresh sets it to 0, and each load-more asks for the page
     * after it.
     */
    private var mPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageLiveData.instance.observe(this, Observer { list ->
            adapter?.addData(0, list.filter { m -> adapter!!.data.none { it.id == m.id } })
            // Marks the sender of every pushed message as read, including messages that were
            // filtered out as duplicates.
            list.forEach { DBManager.appDatabase().messageDao().readMsg(it.senderUid) }
        })
    }

    override fun initAdapter() = MsgAdapter(requireContext(), null)

    override fun initView() {
        super.initView()
        onPageRefresh()
    }

    override fun onPageRefresh() = load(0)

    override fun onPageLoad() = load(mPage + 1)

    private fun load(page: Int) {
        mPage = page
        // Without a logged-in user the query runs with uid 0.
        val uid = user()?.uid ?: 0
        // Both senders are queried with the same page and PAGE_SIZE, and their results are
        // concatenated before sorting, so one load can return up to 40 rows.
        val list = SENDERS.flatMap { DBManager.appDatabase().messageDao().find(uid, it, page, PAGE_SIZE) }
        // 列出的消息标为已读（readMsg 按发送者标记），我的页面的未读数随之清零
        SENDERS.forEach { DBManager.appDatabase().messageDao().readMsg(it) }
        // page > 0 marks a load-more, so the rows are appended instead of replacing the list.
        onRefreshFinished(page > 0, true, list.sortedByDescending { it.dateline })
    }

    override fun onRefreshFinished(isLoad: Boolean, success: Boolean, list: List<MessageBean>?) {
        finishRefresh(!isLoad, success)
        if (!isLoad) {
            adapter?.resetState()
        }
        // load is the only caller and always passes a non-null list.
        addListData(list!!, isLoad)
        // 合计不满一页时每个发送者都已取完
        setListNoMoreData(list.size < PAGE_SIZE)
    }
}
