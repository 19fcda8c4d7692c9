/*
 * Lets the user pick a post category for the draft being written and hands the choice back through
 * the shared PostDraftLiveData before closing. On creation it may first show a publishing-notice
 * dialog built from the cached server config. It then sets up the category list and loads it
 * through the publish model. Tapping a row that is not at its upper limit copies that category
 * into the existing draft, or into a new PostBean, and finishes. A navigation flag decides whether
 * leaving through the toolbar or the back key also closes the publish screen.
 */
package com.almefen.mod.sns.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CCUtil
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.GetThreadClassBean
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.kotlin.extensions.edit
import com.almefen.base.kotlin.extensions.sharedPreferences
import com.almefen.base.kotlin.extensions.publish
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.ui.adapter.ZArrayAdapter
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.VideoUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.sns.PostDraftLiveData
import com.almefen.mod.sns.R
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.net.ResultBack
import com.kongzue.dialog.v3.CustomDialog
import com.qmuiteam.qmui.kotlin.onClick

/**
 * 情报分类选择，选中后写入 PostDraftLiveData
 */
class ThemeTypeActivity : BaseActivity() {

    /**
     * Kept as a field so the click delegate and setData work on the same adapter that initViews
     * creates.
     */
    private var mAdapter: ZBaseAdapter<GetThreadClassBean>? = null
    /**
     * Nullable Boolean; each check uses == true, so null acts like false.
     */
    private var finishPublishActivity: Boolean? = false

    /**
     * Reads the flag that leftAction and onBackPressed check, defaulting to false when the
     * navigation param "param_theme_type_finish" is absent.
     */
    override fun beforeCreate() {
        super.beforeCreate()
        finishPublishActivity = CCUtil.getNavigateParam(
            this,
            "param_theme_type_finish",
            false
        )
    }

    /**
     * The notice dialog is requested before the list is built, and initViews ends by calling
     * setData, so the category load starts during onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_activity_theme_type)
        showPublishDescription()
        initViews()
    }

    /**
     * The stored timestamp defaults to 0 when the notice was never confirmed, so the elapsed time
     * is then the whole current epoch time and exceeds any ordinary interval. The interval is
     * multiplied by 1000 to compare in milliseconds: with intervalTime 3600 the notice reappears
     * once more than 3,600,000 ms have passed since the last confirm. A status other than 1, or a
     * missing config (treated as 0), never shows it.
     */
    private fun showPublishDescription() {
        val serverConfig = CacheManager.getServerConfig()
        val status = serverConfig?.postThread?.status ?: 0
        val pubDialogShowDuration =
            System.currentTimeMillis() - sharedPreferences.getLong(
                "cache_publish_dialog_duration",
                0
            )
        // 发布说明弹窗在服务端开启且超过间隔时间后才再次显示
        if (status == 1 && pubDialogShowDuration > 1000 * (serverConfig?.postThread?.intervalTime ?: 0)) {
            ZDialogHelper.with().showCustom(this, R.layout.sns_dialog_publish_des,
                object : ZDialogHelper.OnBindView<CustomDialog> {
                    override fun onBind(dialog: CustomDialog?, v: View) {
                        // Throws IllegalArgumentException if the helper passes a null dialog, so
                        // the code below can use it without null checks.
                        requireNotNull(dialog)
                        // The dialog can't be cancelled, which leaves the confirm button as the
                        // only way to close it and the only place the timestamp is saved.
                        dialog.setCancelable(false)
                        val recyclerView = v.findViewById<RecyclerView>(R.id.sns_dialog_pub_item_list)
                        // The rows come from the config's content list, or an empty list when it
                        // is missing, and each is laid out start-aligned.
                        val adapter = ZArrayAdapter(
                            this@ThemeTypeActivity,
                            serverConfig?.postThread?.content ?: ArrayList(),
                            R.layout.sns_dialog_pub_des_item,
                            R.id.sns_dialog_pub_item_content,
                            Gravity.START
                        )
                        recyclerView.layoutManager = LinearLayoutManager(this@ThemeTypeActivity)
                        recyclerView.adapter = adapter
                        val itemDeco = SpacesItemDecoration(HyScreenUtils.dp2px(10))
                        recyclerView.addItemDecoration(itemDeco)

                        val itemConfirm = v.findViewById<View>(R.id.sns_dialog_pub_item_btn)
                        // Stores the current time before dismissing, which restarts the interval
                        // countdown checked above.
                        itemConfirm?.onClick {
                            sharedPreferences.edit {
                                putLong(
                                    "cache_publish_dialog_duration",
                                    System.currentTimeMillis()
                                )
                            }
                            dialog.doDismiss()
                        }
                    }
                })
        }
    }

    private fun initViews() {
        setToolbar("情报分类")
        with(findViewById<RecyclerView>(R.id.sftt_recycler)) {
            layoutManager = MyLinearLayoutManager(this@ThemeTypeActivity)
            mAdapter =
                object : ZBaseAdapter<GetThreadClassBean>(this@ThemeTypeActivity, R.layout.sns_theme_type_item) {
                    override fun onBind(
                        holder: ZBaseViewHolder,
                        viewType: Int,
                        position: Int,
                        item: GetThreadClassBean
                    ) {
                        holder.setText(R.id.stti_item_title, item.name)
                        // Categories at their upper limit get a gray row and gray badge, while the
                        // others get a white row and red badge. This matches the click delegate,
                        // which ignores limited rows.
                        if (item.isUpperLimitStatue) {
                            holder.setBackgroundColor(
                                R.id.stti_layout_content,
                                ContextCompat.getColor(this@ThemeTypeActivity, R.color.grayLight)
                            )
                            holder.setBackgroundResource(R.id.stti_item_upper_limit, R.drawable.shape_round_white)
                            holder.setTextColor(
                                R.id.stti_item_upper_limit,
                                ContextCompat.getColor(this@ThemeTypeActivity, R.color.gray1)
                            )
                        } else {
                            holder.setBackgroundColor(
                                R.id.stti_layout_content,
                                ContextCompat.getColor(this@ThemeTypeActivity, R.color.white)
                            )
                            holder.setBackgroundResource(R.id.stti_item_upper_limit, R.drawable.shape_round_red2)
                            holder.setTextColor(
                                R.id.stti_item_upper_limit,
                                ContextCompat.getColor(this@ThemeTypeActivity, R.color.red)
                            )
                        }
                        // The bonus and upper-limit labels are hidden when their text is null or
                        // empty, and shown otherwise.
                        holder.setVisibility(R.id.stti_item_extra_text, when (item.bonus.isNullOrEmpty()) {
                                true -> View.GONE
                                else -> View.VISIBLE
                            })
                        holder.setText(R.id.stti_item_extra_text, item.bonus)

                        holder.setVisibility(R.id.stti_item_upper_limit, when (item.upperLimit.isNullOrEmpty()) {
                                true -> View.GONE
                                else -> View.VISIBLE
                            })
                        holder.setText(R.id.stti_item_upper_limit, item.upperLimit)

                        holder.setText(R.id.stti_item_title, item.name)
                        holder.setText(R.id.stti_item_detail, item.descript)
                        ZImageLoader.with(this@ThemeTypeActivity)
                            .load(item.icon)
                            .into(holder.findViewById<ImageView>(R.id.stti_image_icon))
                    }
                }
            mAdapter?.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
                override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                    // The position indexes the adapter's current data. A limited item returns
                    // here, so the screen stays open.
                    val item = mAdapter?.data?.get(position)
                    if (item?.isUpperLimitStatue == true) {
                        return
                    }
                    goBackRequest(item)
                }
            })
            adapter = mAdapter
            addItemDecoration(SpacesItemDecoration(HyScreenUtils.dp2px(1)))
        }
        // Opens a fixed agreement page with an empty title argument.
        findViewById<TextView>(R.id.sftt_case).clickWithTrigger {
            ZDialogHelper.gotoAgreementPage(
                this@ThemeTypeActivity,
                "https://forum.example/app/v2.3/index.php?c=Html&m=intelligence",
                ""
            )
        }
        setData()
    }

    /**
     * Fetches the category list. The loading layout is hidden on both the success and the failure
     * path.
     */
    private fun setData() {
        publish().model.getThreadClass(this,
            object : ResultBack<BaseResponse<List<GetThreadClassBean>>>() {
                override fun onSuccess(t: BaseResponse<List<GetThreadClassBean>>) {
                    findViewById<LinearLayout>(R.id.satt_loading_layout)?.visibility = View.GONE
                    // A response that arrives but is not marked successful is routed to onFailure,
                    // so the user still sees its code and message in a toast.
                    if (t.isSuccess) {
                        // replaceAll swaps in the whole list each time rather than appending.
                        mAdapter?.replaceAll(t.data)
                    } else {
                        onFailure(t.code, t.message)
                    }
                }

                override fun onFailure(code: Int, errorMsg: String) {
                    findViewById<LinearLayout>(R.id.satt_loading_layout)?.visibility = View.GONE
                    toast("Error$code:$errorMsg")
                }
            })
    }

    /**
     * A null item returns without finishing.
     */
    private fun goBackRequest(getThreadClassBean: GetThreadClassBean?) {
        if (getThreadClassBean == null) {
            return
        }
        // Reuses the current draft so that fields already filled in elsewhere are kept, and
        // overwrites only the five type fields. A new PostBean is created only when no draft
        // exists yet.
        var postBean = PostDraftLiveData.instance.value
        if (postBean == null) {
            postBean = PostBean()
        }
        postBean.typeId = getThreadClassBean.typeid
        postBean.typeName = getThreadClassBean.name
        postBean.typeTip = getThreadClassBean.tip
        postBean.typeSchemePic = getThreadClassBean.schemePic
        postBean.typePicMinLimit = getThreadClassBean.picMinLimit
        // Writing the value back notifies the LiveData's active observers of the chosen category.
        // This must happen before finish so the result is in place when the previous screen
        // resumes.
        PostDraftLiveData.instance.value = postBean

        finish()
    }

    /**
     * The base toolbar action runs first. When the flag is set, the publish screen is closed as
     * well.
     */
    override fun leftAction(view: View) {
        super.leftAction(view)
        if (finishPublishActivity == true) {
            VideoUtil.finishPublishActivity()
        }
    }

    /**
     * Mirrors leftAction for the hardware back key, so both exit paths close the publish screen
     * when the flag is true.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (finishPublishActivity == true) {
            VideoUtil.finishPublishActivity()
        }
    }
}
