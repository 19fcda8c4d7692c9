/*
 * Shows one user's profile header and that user's posts, with pull-to-refresh and paging.
 * beforeCreate reads the target user id, and onCreate builds the views before calling refresh.
 * Each refresh fetches the profile first; on success it stores the UserBean, redraws the header
 * and requests the first page of posts. Later pages are requested with the tid of the last loaded
 * post. userId, userBean and mAdapter are the state shared by these callbacks.
 */
package com.almefen.mod.sns.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.billy.cc.core.component.CCUtil
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.bean.UserBean
import com.almefen.base.common.viewmodel.PostViewModel
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.ToastHelper
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.utils.json.JSONHelper
import com.almefen.base.utils.log.ZLog
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.sns.R
import com.almefen.mod.sns.ui.adpter.SNSAdapter
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.net.ResultBack
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.sns_activity_user_center.*

class UserCenterActivity : BaseActivity() {
    // Stays 0 when the navigation parameter is absent or reading it throws. It can later be
    // replaced by the query field or by the uid the server returns.
    private var userId: Int = 0
    private var mAdapter: SNSAdapter? = null
    private var userBean: UserBean? = null
    private var count = 10

    override fun beforeCreate() {
        super.beforeCreate()
        // The default of 0 is used when no parameter was passed. A thrown exception is only
        // printed, so userId keeps its previous value.
        try {
            userId =
                CCUtil.getNavigateParam(this, "param_user_id", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_activity_user_center)
        initViews()
        refresh()
    }

    private fun refresh() {
        getUserInfo()
    }

    private fun initViews() {
        // The more icon and its dialog appear only for a signed-in viewer looking at another
        // user's page. A null user() falls through to the plain toolbar.
        if (user() != null && user()?.uid != userId) {
            setToolbar("个人中心", "", 0, R.mipmap.ic_more)
            val list = listOf("举报")
            rightTv()?.clickWithTrigger {
                // Choosing any entry in the dialog only shows a centered toast.
                ZDialogHelper.with().showDialogList(this, "", list,
                    ZDialogHelper.OnItemClickListener { _, _ ->
                        ToastHelper.with(this@UserCenterActivity).showCenter("举报成功，感谢您的反馈")
                    },
                    View.OnClickListener {

                    })

            }
        } else {
            setToolbar("个人中心")
        }
        initTestView()
        userCenterRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // An earlier empty page may have disabled load-more and set the adapter's
                // no-more-data flag, so both are reset before reloading.
                mAdapter?.setNoMoreData(false)
                userCenterRefresh?.setEnableLoadMore(true)
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The next page starts after the tid of the last loaded post
                val lastTid = mAdapter?.data
                if (lastTid?.isNotEmpty() == true) {
                    // For example, if the last loaded post has tid 512, this requests
                    // getListData(512). An empty adapter requests nothing.
                    getListData(lastTid[lastTid.size - 1].tid)
                }
            }
        })
        userCenterRecycler.layoutManager = MyLinearLayoutManager(this)
        // The adapter is created here. getListData ignores results while mAdapter is null, so
        // initViews has to run before refresh in onCreate.
        mAdapter = SNSAdapter(this, true, false, true, false)
        mAdapter?.onAttachedToRecyclerView(userCenterRecycler)
        userCenterRecycler.adapter = mAdapter
        userCenterRecycler.addItemDecoration(SpacesItemDecoration(HyScreenUtils.dp2px(15)))
        // On this first call userBean is still null, so only the level typeface is set. The fields
        // are filled once onUserChanged runs.
        initHeader(findViewById(R.id.user_header))
    }

    override fun toolbarAction(view: View) {
        super.toolbarAction(view)
    }

    private fun initTestView() {
        // The query field and button let a typed uid be loaded into this page.
        findViewById<EditText>(R.id.test_input).hint = "输入要查询的用户"
        findViewById<Button>(R.id.test_refresh_btn).text = "查询"
        findViewById<Button>(R.id.test_refresh_btn).clickWithTrigger {
            if (findViewById<EditText>(R.id.test_input).text.isNullOrEmpty()) {
                toast("uid 不能为空")
                return@clickWithTrigger
            }
            // The typed value replaces userId, so refreshes and paging then follow that user. A
            // value that is no Int is refused.
            userId = findViewById<EditText>(R.id.test_input).text.toString().toIntOrNull()
                ?: return@clickWithTrigger toast("uid 格式不正确")
            // This calls getUserInfo directly rather than refresh, so the load-more flags are not
            // reset here.
            getUserInfo()
        }
    }

    private fun initHeader(header: View?) {
        // A missing header view leaves the page without profile details.
        if (header == null) return
        header.setBackgroundResource(R.color.white)
        val userIv = header.findViewById<ImageView>(R.id.uc_user_iv)
        val userNameTV = header.findViewById<TextView>(R.id.uc_username)
        val area = header.findViewById<TextView>(R.id.uc_district_tv)
        val gender = header.findViewById<TextView>(R.id.uc_gender_tv)
        val intro = header.findViewById<TextView>(R.id.uc_intro_tv)
        val levelLayout = header.findViewById<LinearLayout>(R.id.uc_layout_level)
        val levelTV = header.findViewById<TextView>(R.id.uc_tv_level)

        // The font is loaded from assets again on every header redraw.
        val tf = Typeface.createFromAsset(this.assets, "fonts/D-DIN.otf")
        levelTV?.typeface = tf
        if (userBean != null) {
            ZImageLoader.with(this).load(userBean?.realavatar).circle().centerCrop().into(userIv)
            userNameTV.text = userBean?.userName
            area.text = userBean?.resideDist
            // A blank district or gender hides its view rather than showing an empty label.
            area.visibility = if (area.text.isNullOrBlank()) View.GONE else View.VISIBLE
            gender.text = userBean?.genderText
            gender.visibility = if (gender.text.isNullOrBlank()) View.GONE else View.VISIBLE
            intro.text = userBean?.bio
            // Because `or` evaluates both sides, a null thingsLevel yields true on the left and
            // null.equals("lv0") (false) on the right, so the level is hidden. "LV0" lowercases to
            // "lv0" and is also hidden; "Lv3" is shown as is.
            if (userBean?.thingsLevel.isNullOrEmpty() or userBean?.thingsLevel?.lowercase().equals("lv0")) {
                levelLayout?.visibility = View.GONE
            } else {
                levelLayout?.visibility = View.VISIBLE
                levelTV?.text = userBean?.thingsLevel
            }
        }
    }

    // Called by getUserInfo after a profile loads, so the header is rebuilt from the newly stored
    // userBean.
    override fun onUserChanged(userBean: UserBean?) {
        super.onUserChanged(userBean)
        initHeader(findViewById(R.id.user_header))
    }

    // A tid of 0 asks for the first page and replaces the whole list. A positive tid appends the
    // posts that follow that tid. An empty appended page marks the end of the list and turns off
    // load-more.
    private fun getListData(tid: Int) {
        PostViewModel(application).model.getHomeList(this, userId, tid, this,
            object : ResultBack<BaseResponse<List<PostBean>>>() {
                override fun onSuccess(response: BaseResponse<List<PostBean>>) {
                    // Logs the raw page data as JSON.
                    ZLog.i(JSONHelper.toJSONString(response.data))
                    if (response.isSuccess) {
                        if (mAdapter != null) {
                            when {
                                tid > 0 -> {
                                    if (response.data.isEmpty()) {
                                        mAdapter?.setNoMoreData(true)
                                        userCenterRefresh?.setEnableLoadMore(false)
                                    } else {
                                        mAdapter?.addAll(response.data)
                                    }
                                }
                                else -> {
                                    mAdapter?.replaceAll(response.data)
                                    mAdapter?.resetState()
                                }
                            }
                        }
                    } else {
                        // This runs the toast and finish step below. Control then still reaches
                        // the finish calls after this block, with a false success flag.
                        onFailure(
                            response.code,
                            response.message
                        )
                    }
                    if (tid > 0) {
                        // The arguments are a delay of 200 ms, the success flag, and noMoreData
                        // set to false. The end of the list is signalled only through the adapter
                        // and setEnableLoadMore.
                        userCenterRefresh?.finishLoadMore(200, response.isSuccess, false)
                    } else {
                        userCenterRefresh?.finishRefresh(200, response.isSuccess, false)
                    }
                }

                override fun onFailure(code: Int, errorMsg: String) {
                    toast("Error$code:$errorMsg")
                    if (tid > 0) {
                        // The finish call matches the request type: a positive tid closes
                        // load-more, 0 closes the refresh.
                        userCenterRefresh?.finishLoadMore(false)
                    } else {
                        userCenterRefresh?.finishRefresh(false)
                    }
                }
            })
    }

    private fun getUserInfo() {
        // The profile is always requested for the current userId, whether it came from navigation,
        // the query field or an earlier response.
        accountVM().model.getUserInfo(this, userId, this,
            object : ResultBack<BaseResponse<UserBean>>() {
                override fun onSuccess(response: BaseResponse<UserBean>) {
                    if (response.isSuccess) {
                        // The server's uid replaces the requested one, so later pages and
                        // refreshes use the id the server returned. The post list is requested
                        // only when that uid is positive; otherwise the refresh fails.
                        userId = response.data.uid
                        if (userId > 0) getListData(0) else onFailure(-1,
                            "未找到用户相关信息"
                        )
                        // The profile is stored and the header redrawn even when the uid was not
                        // positive.
                        this@UserCenterActivity.userBean = response.data
                        onUserChanged(this@UserCenterActivity.userBean)
                    } else {
                        onFailure(
                            response.code,
                            response.message
                        )
                    }
                }

                override fun onFailure(code: Int, errorMsg: String) {
                    // The error is shown through BaseActivity's showError, and the refresh
                    // indicator stops as failed. A non-positive uid also ends here, with code -1.
                    showError(
                        code,
                        errorMsg
                    )
                    userCenterRefresh?.finishRefresh(false)
                }
            })
    }
}
