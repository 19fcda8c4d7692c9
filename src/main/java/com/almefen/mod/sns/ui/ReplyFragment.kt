/*
 * Shows the comments of one post in a bottom dialog. onCreateDialog builds the dialog,
 * initView(dialog) wires it, and getData fills it, paging by the pid of the last loaded reply
 * through PostViewModel. Tapping the bottom bar or a comment opens an input sheet; reply sends its
 * text, and on success inserts the new comment into the list and raises the count on mainPost.
 * Dismissing or cancelling hands mainPost, with its updated count, to onDismissAction.
 */
package com.almefen.mod.sns.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.bean.ReplyBean
import com.almefen.base.common.viewmodel.BaseViewModel
import com.almefen.base.common.viewmodel.PostViewModel
import com.almefen.base.kotlin.extensions.getLineDivider
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.kotlin.extensions.click
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.ui.dialog.BaseDialogFragment
import com.almefen.base.ui.dialog.MyDialogConfig
import com.almefen.base.ui.dialog.MyDialogFragment
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.utils.log.ZLog
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.sns.R
import com.almefen.mod.sns.ui.adpter.REPLY_FORMATTER
import com.almefen.mod.sns.ui.adpter.ReplyAdapter
import com.dalmevik.fast.net.ResultBack
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Key under which newInstance stores the serialized post and getCustomArguments reads it back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ReplyFragment : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(postBean: PostBean) =
            ReplyFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM1, postBean)
                }
            }
    }

    /**
     * Created in onCreate. The safe calls make requests do nothing while it is null.
     */
    var postVM: PostViewModel? = null
    var titleView: TextView? = null
    var rcView: RecyclerView? = null
    var refreshView: SmartRefreshLayout? = null
    var mAdapter: ReplyAdapter? = null
    /**
     * The post being commented on. It supplies the tid for loading and the fallback uid and pid
     * for replies, and its replies count is raised after each successful comment.
     */
    var mainPost: PostBean? = null
    /**
     * selectIndex and selectItem are set by itemClick to remember the comment being answered.
     */
    var selectIndex: Int = -1
    var selectItem: PostBean? = null
    /**
     * Called from both onDismiss and onCancel. A cancel also dismisses the dialog, so this can be
     * called twice for one close.
     */
    var onDismissAction: OnDismissAction? = null
    private val regex = Regex("(?<=回复)([^：]*)")

    /**
     * The view model and mainPost are set here because onCreateDialog, which runs after onCreate,
     * loads data at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        postVM = BaseViewModel.create(activity?.application, PostViewModel::class.java)
        getCustomArguments()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.ReplayBottomSheet).also {
            it.setContentView(R.layout.sns_fragment_reply)
            // The dialog sits at the bottom and is two thirds of the screen high. Example: a 2400
            // px screen gives 1600 px.
            refreshDialog(it, Gravity.BOTTOM, HyScreenUtils.getScreenHeight() * 2 / 3)

            initView(it)
            getData(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * pid 0 loads the first page: load more is re-enabled and the list is replaced. A positive pid
     * appends, and an empty appended page turns load more off. A missing mainPost requests tid 0.
     * The refresh or load animation finishes 200 ms later with the response's success flag.
     */
    private fun getData(pid: Int) {
        if (pid == 0) {
            mAdapter?.setNoMoreData(false)
            refreshView?.setEnableLoadMore(true)
        }
        val tid = mainPost?.tid ?: 0
        // Leaving when detached keeps requireContext from throwing.
        if (null == context) return
        postVM?.model?.getReplies(requireContext(), tid, pid,
            this, object : ResultBack<BaseResponse<ReplyBean>>() {
                override fun onSuccess(t: BaseResponse<ReplyBean>) {
                    val data = ArrayList<PostBean>()
                    if (t.isSuccess) {
                        t.data?.apply {
                            // The title count is only updated when it is positive, so 0 keeps the
                            // previous title.
                            if (t.data.replies > 0) {
                                titleView?.text = "评论（${t.data.replies}）"
                            }
                            t.data.list?.also {
                                data.addAll(it)
                            }
                        }
                        if (pid == 0) {
                            mAdapter?.replaceAll(data)
                        } else {
                            mAdapter?.addAll(data)
                        }
                    } else {
                        onFailure(t.code, t.message)
                    }

                    if (pid > 0) {
                        if (data.isEmpty()) {
                            mAdapter?.setNoMoreData(true)
                            refreshView?.setEnableLoadMore(false)
                        }
                        refreshView?.finishLoadMore(200, t.isSuccess, false)
                    } else {
                        refreshView?.finishRefresh(200, t.isSuccess, false)
                    }
                }

                override fun onFailure(code: Int, errorMsg: String) {
                    toast("Error$code:$errorMsg")
                    if (pid > 0) {
                        refreshView?.finishLoadMore(false)
                    } else {
                        refreshView?.finishRefresh(false)
                    }
                }
            })
    }

    /**
     * Does the same wiring as initView(dialog), but looks the views up through requireView, which
     * throws when the fragment has no view.
     */
    private fun initView() {
        requireView().findViewById<LinearLayout>(R.id.reply_bottom_view)?.clickWithTrigger {
            if (activity is AppCompatActivity) {
                ZDialogHelper.with().showBottomMenu(
                    activity as AppCompatActivity,
                    MyDialogConfig.builder()
                            .setStyle(MyDialogConfig.INPUT_REPLY)
                            .build(),
                        object : MyDialogFragment.OnButtonClickListener {
                            override fun onButtonClicked(view: View, text: String) {
                            }
                        }
                )
            }
        }

        titleView = requireView().findViewById(R.id.replyTitleTv)
        refreshView = requireView().findViewById(R.id.reply_refresh_view)

        rcView = requireView().findViewById(R.id.replyRecycler)
        rcView?.layoutManager = MyLinearLayoutManager(context)
        mAdapter = ReplyAdapter(requireContext(), ArrayList(), false)
            .apply {
                itemClickListener = object : ReplyAdapter.OnListItemClickListener {
                    override fun onItemClick(item: PostBean?, position: Int) {
                    }

                    override fun onInnerItemClick(item: PostBean?, position: Int) {
                    }
                }
            }
        rcView?.adapter = mAdapter
        rcView?.addItemDecoration(this.getLineDivider(requireContext()))
        requireView().findViewById<ImageView>(R.id.replyCloseIv)?.click {
            dismiss()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.reply_refresh_view)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mAdapter?.setNoMoreData(false)
                    refreshLayout.setEnableLoadMore(true)
                    getData(0)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The next page is keyed by the pid of the last loaded reply. An empty list
                    // falls back to 0, which loads the first page again.
                    val pid = mAdapter?.run {
                        if (data.size > 0) data.last().pid else 0
                    } ?: 0
                    getData(pid)
                }
            })
    }

    /**
     * The bottom bar opens input for a comment on the main post. Tapping a comment or one of its
     * inner comments opens input addressed to that item as an inner reply.
     */
    private fun initView(dialog: Dialog) {
        titleView = dialog.findViewById(R.id.replyTitleTv)
        dialog.findViewById<View>(R.id.reply_bottom_view)?.clickWithTrigger {
            showInput()
        }

        rcView = dialog.findViewById(R.id.replyRecycler)
        rcView?.apply {
            layoutManager = MyLinearLayoutManager(this@ReplyFragment.context)
            val data = ArrayList<PostBean>()
            mAdapter = ReplyAdapter(requireContext(), data, false).apply {
                itemClickListener = object : ReplyAdapter.OnListItemClickListener {
                    override fun onItemClick(item: PostBean?, position: Int) {
                        showInput(position, item, true)
                    }

                    override fun onInnerItemClick(item: PostBean?, position: Int) {
                        showInput(position, item, true)
                    }
                }

            }
            adapter = mAdapter
            addItemDecoration(this@ReplyFragment.getLineDivider(requireContext()))
        }

        dialog.findViewById<View>(R.id.replyCloseIv)?.click {
            dismiss()
        }
        refreshView = dialog.findViewById<SmartRefreshLayout>(R.id.reply_refresh_view)?.apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // getData(0) re-enables load more by itself, so a refresh after the last page
                    // allows paging again.
                    getData(0)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    val pid = mAdapter?.run {
                        if (data.size > 0) data.last().pid else 0
                    } ?: 0
                    getData(pid)
                }
            })
        }
    }

    /**
     * With the defaults the input is a comment on the main post. The hint and the attached object
     * come from the tapped item, and the send button passes the text on to reply with the same
     * position and item.
     */
    private fun showInput(position: Int = -1, postBean: PostBean? = null, isInner: Boolean = false) {
        if (activity is AppCompatActivity) {
            ZDialogHelper.with().showBottomMenu(
                activity as AppCompatActivity,
                MyDialogConfig.builder()
                        .setHint(createReplySpan(postBean))
                        .setObj(postBean)
                        .setStyle(MyDialogConfig.INPUT_REPLY)
                        .build(),
                    object : MyDialogFragment.OnButtonClickListener {
                        override fun onButtonClicked(view: View, text: String) {
                            reply(text, position, postBean, isInner)
                        }
                    }
            )
        }
    }

    /**
     * Drops everything up to and including the last full-width colon. Example: 'a：b：c' gives 'c'.
     * No colon, or a colon only at index 0, returns the text unchanged, because index must be
     * above 0.
     */
    private fun filterInput(text: String): String {
        val index = text.lastIndexOf("：")
        return if (index > 0) {
            text.removeRange(0, index + 1)
        } else {
            text
        }
    }

    // Prefills the edit text with the reply prefix for the tapped item
    private fun itemClick(position: Int, item: PostBean?, editText: EditText) {
        // The text is filled in only when the span is not empty, and the cursor is placed at its
        // end.
        selectIndex = position
        selectItem = item
        QMUIKeyboardHelper.showKeyboard(editText, false)
        if (item != null) {
            createReplySpan(item).apply {
                if (isNotEmpty()) {
                    editText.setText(this)
                    editText.setSelection(this.length)
                }
            }
        }
    }

    /**
     * Returns an empty string for null. Otherwise it returns REPLY_FORMATTER formatted with the
     * item's userName.
     */
    private fun createReplySpan(item: PostBean?): String {
        if (item == null) return ""
        val builder = StringBuilder()
        if (item.toUid > 0 && !item.toUserName.isNullOrEmpty()) {
            val replyTo = String.format(REPLY_FORMATTER, item.toUserName)
            builder.append(replyTo)
        }
        builder.append(item.message)
        return String.format(REPLY_FORMATTER, item.userName)
    }

    /**
     * Text that is empty after filterInput is refused with a toast before any request. An inner
     * reply uses the item's uid and pid, and any 0 falls back to the main post's value, so a
     * comment on the main post targets mainPost. On success an inner reply is appended to that
     * comment's list and set back at its position; any other comment is inserted at index 0 and
     * scrolled to.
     */
    private fun reply(inputText: String, position: Int = -1, item: PostBean? = null, isInner: Boolean) {
        ZLog.i("pid=${mainPost?.pid},innerPid=${item?.pid},result=$inputText, inner=$isInner, position=$position, item=$item")
        val result = filterInput(inputText)
        if (result.isEmpty()) {
            toast("先写点内容吧~")
            return
        }
        ZDialogHelper.with().waiting(activity as AppCompatActivity?)

        var uid = 0
        var pid = 0
        if (null != item && isInner) {
            uid = item.uid
            pid = item.pid
        }
        if (uid == 0) uid = mainPost?.uid ?: 0
        if (pid == 0) pid = mainPost?.pid ?: 0
        postVM?.model?.reply(uid, isInner, requireContext(), pid, user()!!.uid, user()?.userName, user()?.salf, result,
                this, object : ResultBack<BaseResponse<PostBean>>() {
                    override fun onSuccess(t: BaseResponse<PostBean>) {
                        ZDialogHelper.with().dismiss()
                        if (t.isSuccess) {
                            toast("评论成功")
                            t.data?.apply {
                                if (isInner) {
                                    val data = mAdapter?.data?.let {
                                            it[position]
                                        }?.run {
                                            if (comment == null) {
                                                this.comment = ArrayList()
                                            }
                                            comment = comment?.plus(t.data)
                                            this
                                        }
                                    mAdapter?.setData(position, data)
                                } else {
                                    mAdapter?.addData(0, t.data)
                                    rcView?.scrollToPosition(0)
                                }

                                // update replies
                                mainPost?.apply {
                                    // Example: 12 replies become 13, and the title shows 13.
                                    val replies = replies + 1
                                    mainPost?.replies = replies
                                    titleView?.text = "评论（$replies）"
                                }
                                mAdapter?.run {
                                    notifyItemRangeChanged(0, itemCount)
                                }
                            }
                        } else {
                            onFailure(t.code, t.message)
                        }
                    }

                    override fun onFailure(code: Int, errorMsg: String?) {
                        ZDialogHelper.with().dismiss()
                        toast("Error$code：$errorMsg")
                    }

                })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissAction?.onDismiss(mainPost)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onDismissAction?.onDismiss(mainPost)
    }

    interface OnDismissAction {
        fun onDismiss(postBean: PostBean?)
    }

    // 获取自定义fragment的参数
    private fun getCustomArguments() {
        arguments?.apply {
            // A missing argument leaves mainPost null, and getData then requests tid 0.
            mainPost = getSerializable(ARG_PARAM1) as PostBean?
        }
    }

}
