/*
 * Shows the signed-in user's invitation page. onCreate requests the user's invite data, and a
 * successful response is stored in myInviteBean and drawn by setData into a friends grid, rule
 * text, invite count and profit line. The share button reads myInviteBean, so it does nothing
 * until a successful response arrives. Picking a share menu entry loads the invite image and then
 * passes a ShareBean to MobHelper.share. That ShareBean carries the loaded bitmap, or the app icon
 * if the load fails. Results and errors appear as toasts.
 */
package com.almefen.mod.user.ui.activities

import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.MyInviteBean
import com.almefen.base.common.bean.ShareBean
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.third.mob.MobHelper
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.ui.dialog.MyDialogConfig
import com.almefen.base.ui.dialog.MyDialogFragment
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.SpanUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.mod.user.R
import com.dalmevik.fast.imageloader.ZCustomViewTarget
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.net.ResultBack

import kotlinx.android.synthetic.main.user_activity_share.*

class ShareActivity : BaseActivity() {

    // Set only by a successful getMyInvite response; share() returns early while this is still
    // null.
    var myInviteBean: MyInviteBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar("邀请好友")
        setContentView(R.layout.user_activity_share)
        initViews()
        // With no signed-in user no request is sent, so the views keep their layout defaults and
        // sharing stays inert.
        if (user() != null) {
            accountVM().model.getMyInvite(
                this,
                user()!!.uid,
                user()!!.userName,
                user()!!.realavatar,
                object : ResultBack<BaseResponse<MyInviteBean>>() {
                    override fun onSuccess(it: BaseResponse<MyInviteBean>) {
                        if (it.isSuccess) {
                            myInviteBean = it.data
                            setData(it.data)
                        } else {
                            // A response that arrives but is not successful goes to the same toast
                            // as a transport failure, showing the server's code and message.
                            onFailure(it.code, it.message)
                        }
                    }

                    override fun onFailure(code: Int, errorMsg: String?) {
                        toast("Error${code}：$errorMsg")
                    }
                })
        }

    }

    private fun initViews() {
        uas_tv_share?.clickWithTrigger {
            share(myInviteBean)
        }
    }

    // Fills every invite view from one response. A null or empty friendsData switches to the
    // empty-state text instead of the grid.
    private fun setData(data: MyInviteBean?) {
        setRecycler(
            data?.friendsData,
            GridLayoutManager(this, 6),
            SpacesItemDecoration(HyScreenUtils.dp2px(10))
        )
        uas_tv_rule?.text = data?.rule
        // Only an exact zero drops the count from the title; for 3 invites it reads 我的好友(3个).
        if (data?.inviteNums == 0) {
            uas_tv_invite_num.text = "我的好友"
        } else uas_tv_invite_num.text = "我的好友(${data?.inviteNums}个)"
        // Assembled as label, then the span SpanUtil returns for the profit, then 元. For a profit
        // of "12.5" the text reads 我的提成: 12.5元, and the title colour and bold apply only to the
        // span part.
        var stringBuilder = SpannableStringBuilder("我的提成: ")
        SpanUtil.foreGroundColorSpan(
            data?.inviteProfits,
            ContextCompat.getColor(this, R.color.title)
        ).run {
            data?.inviteProfits?.let {
                // Bold covers only the profit figure, not the label before it or the "元" added
                // after it.
                setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            stringBuilder.append(this)
        }

        stringBuilder.append("元")
        uas_tv_invite_profits.text = stringBuilder

    }

    // Toggles the grid against the empty-state view. For a null or empty list it returns before
    // any layout manager, decoration or adapter is attached.
    private fun setRecycler(
        friends: MutableList<MyInviteBean.FriendsDataBean>?,
        layoutManager: RecyclerView.LayoutManager,
        itemDecoration: RecyclerView.ItemDecoration
    ) {
        if (friends.isNullOrEmpty()) {
            uas_recycler_invitation?.visibility = View.GONE
            uas_tv_empty?.visibility = View.VISIBLE
            return
        } else {
            uas_recycler_invitation?.visibility = View.VISIBLE
            uas_tv_empty?.visibility = View.GONE
        }
        uas_recycler_invitation?.layoutManager = layoutManager
        // Decorations accumulate with each call rather than replacing one another. In this screen
        // it runs once per successful invite request.
        uas_recycler_invitation?.addItemDecoration(itemDecoration)

        val zRecyclerAdapter = object : ZBaseAdapter<MyInviteBean.FriendsDataBean>(
            this@ShareActivity,
            R.layout.user_share_invitation_item,
            friends
        ) {
            override fun onBind(
                holder: ZBaseViewHolder,
                viewType: Int,
                position: Int,
                item: MyInviteBean.FriendsDataBean
            ) {
                // Each cell shows the friend's name and a centre-cropped, circular avatar loaded
                // into usi_iv_user_head.
                holder.setText(R.id.usi_tv_user_name, item.userName)
                ZImageLoader.with(context).load(item.realavatar)
                    .centerCrop()
                    .circle()
                    .cacheStrategy(2)
                    .into(holder.findViewById<ImageView>(R.id.usi_iv_user_head))
            }

        }
        uas_recycler_invitation?.adapter = zRecyclerAdapter
    }


    // Guards against tapping share before any invite data has loaded.
    private fun share(item: MyInviteBean?) {
        item ?: return
        ZDialogHelper.with()
            .showBottomMenu(
                this, MyDialogConfig.builder()
                    .setTitle("邀请好友")
                    .setStyle(MyDialogConfig.SHARE)
                    .build(),
                object : MyDialogFragment.OnItemClickListener {
                    override fun onItemClicked(view: View, position: Int) {

                        // The first menu entry (position 0) shares to WechatMoments, and every
                        // other position shares to Wechat.
                        val platformName = if (position == 0) WechatMoments.NAME else Wechat.NAME
                        val itemShare = ShareBean()
                        itemShare.link = item.inviteUrl
                        itemShare.desc = item.inviteMessage
                        itemShare.title = item.inviteTitle
                        itemShare.imgUrl = item.inviteImageUrl

                        // The invite image is fetched before sharing so the ShareBean carries a
                        // bitmap. Both callbacks dismiss the dialog before sharing, so the menu
                        // closes whether or not the image loads.
                        ZImageLoader.with(this@ShareActivity)
                            .load(item.inviteImageUrl)
                            .into(object : ZCustomViewTarget<View, BitmapDrawable>(view) {
                                override fun onResourceReady(resource: BitmapDrawable) {
                                    ZDialogHelper.with().dismiss()
                                    itemShare.bitmap = resource.bitmap
                                    share(platformName, itemShare)
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    ZDialogHelper.with().dismiss()
                                    itemShare.bitmap =
                                        BitmapFactory.decodeResource(resources, R.mipmap.ic_app_icon)
                                    share(platformName, itemShare)
                                }
                            })
                    }

                })
    }

    // Sends the prepared ShareBean to the chosen platform through MobHelper. On success it toasts
    // the response message; on failure it toasts the code and error text.
    private fun share(platformName: String, item: ShareBean) {
        MobHelper.share(platformName, item, object : ResultBack<BaseResponse<String>>() {
            override fun onSuccess(t: BaseResponse<String>) {
                toast(t.message)
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                toast("Error${code}：$errorMsg")
            }
        })
    }

}
