/*
 * Shows the signed-in user's profile as a list of setting rows and sends each row tap to an input
 * screen, the image picker, a location screen or WeChat binding. toList builds the rows from the
 * current user, and onUserChanged rebuilds them with the same function, so any user change
 * replaces the whole list. Avatar editing runs in two steps: toPickIcon picks an image and starts
 * a crop, then onActivityResult reads cropUri when the crop returns, stores the file path on the
 * user and uploads the file. The exit button clears the stored account and then calls the
 * user_login route.
 */
package com.almefen.mod.user.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.UserBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.onCallUser
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.third.mob.MobHelper
import com.almefen.base.third.mob.WxBean
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.REQUEST_IMAGE_CROP
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.setting.SettingAdapter
import com.almefen.base.ui.setting.SettingItem
import com.almefen.base.utils.FileUtil
import com.almefen.base.utils.PermissionUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.user.R
import com.dalmevik.fast.imageloader.picker.OnResultBackListener
import com.dalmevik.fast.imageloader.picker.ZImagePicker
import com.dalmevik.fast.imageloader.picker.ZLocalMedia
import com.dalmevik.fast.net.ResultBack
import kotlinx.android.synthetic.main.user_activity_edit.*
import java.io.File

class UserEditActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_edit)

        initView()
    }

    /**
     * Must run after setContentView, because the synthetic view references such as
     * userEditRecycler resolve against that layout.
     */
    private fun initView() {
        setToolbar(resources.getString(R.string.user_edit))

        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(resources.getDrawable(R.drawable.shape_divider))
            userEditRecycler.addItemDecoration(this)
        }

        userEditRecycler.layoutManager = MyLinearLayoutManager(this)
        // The adapter is seeded once with the user as it is now. Later changes arrive through
        // onUserChanged, which swaps the items on this same adapter.
        val adapter = SettingAdapter(this, toList(user()))
        adapter.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
            override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                // Positions are indexes into the list from toList, so inserting or reordering a
                // row there shifts every branch below. For example, the WeChat branch is 6 only
                // because it is the seventh item.
                when (position) {
                    0 -> toPickIcon()
                    1 -> {
                        // The config limits the nickname to between 2 and 7 characters.
                        onCallUser("user_input",
                                mutableMapOf("param_config" to InputActivity.Config.builder().setType(InputActivity.EDIT_USERNAME).setTitle("修改昵称").setHint("请输入新昵称...").setTextMinLen(2).setTextMaxLen(7).build()))
                    }
                    2 -> {
                        onCallUser("user_input",
                                mutableMapOf("param_config" to InputActivity.Config.builder().setType(InputActivity.EDIT_GENDER).setTitle("选择性别").build()))
                    }
                    3 -> {
                        onCallUser("user_input",
                                mutableMapOf("param_config" to InputActivity.Config.builder().setType(InputActivity.EDIT_AGE).setTitle("年龄").build()))
                    }
                    4 -> {
                        onCallUser("user_locate")
                    }
                    // The phone row has no action, and toList also passes false as its last flag,
                    // unlike the editable rows.
                    5 -> {
                    } //手机号
                    6 -> {
                        // The return inside run leaves onItemClick itself, so an already bound
                        // account starts no login. With a null user the check is skipped and
                        // binding is still attempted.
                        user()?.run {
                            if (wxBindStatus == 1) return
                        }

                        ZDialogHelper.with().waiting(this@UserEditActivity)

                        // Two chained requests: the third-party login returns WeChat data, and
                        // that data is then sent to be bound to the account. Each request shows
                        // its own waiting dialog, and each success or failure branch dismisses it.
                        MobHelper.thirdLogin(object : ResultBack<BaseResponse<WxBean>>() {
                            override fun onSuccess(wxResponse: BaseResponse<WxBean>) {
                                // An unsuccessful response is passed to this callback's own
                                // onFailure, so the dialog is closed and the error shown just as
                                // for a transport failure.
                                if (!wxResponse.isSuccess) return onFailure(wxResponse.code, wxResponse.message)
                                ZDialogHelper.with().dismiss()

                                ZDialogHelper.with().waiting(this@UserEditActivity)
                                accountVM().model.bindWeChatInfo(this@UserEditActivity, wxResponse.data, object : ResultBack<BaseResponse<Any>>() {
                                    override fun onSuccess(response: BaseResponse<Any>) {
                                        ZDialogHelper.with().dismiss()

                                        // On success, the bind status, nickname and avatar URL are
                                        // set on the current user from the WeChat data. The user
                                        // is then assigned back to the account model's value.
                                        if (response.isSuccess) {
                                            showToast("绑定成功")
                                            user()?.run {
                                                wxBindStatus = 1
                                            }

                                            user()?.run {
                                                nickname = wxResponse.data?.nickname
                                            }

                                            user()?.run {
                                                headimgurl = wxResponse.data?.headimgurl
                                            }

                                            accountVM().model.value = user()
                                        } else {
                                            // This resolves to the inner callback's onFailure,
                                            // which closes the second waiting dialog.
                                            onFailure(response.getCode(), response.getMessage())
                                        }
                                    }

                                    override fun onFailure(code: Int, errorMsg: String) {
                                        ZDialogHelper.with().dismiss()
                                        showError(code, errorMsg)
                                    }
                                })
                            }

                            override fun onFailure(code: Int, errorMsg: String) {
                                ZDialogHelper.with().dismiss()
                                showError(code, errorMsg)
                            }
                        })
                    }
                    7 -> {
                        // The config limits the signature to between 1 and 20 characters.
                        onCallUser("user_input",
                                mutableMapOf("param_config" to InputActivity.Config.builder().setType(InputActivity.EDIT_SIGNATURE).setTitle("修改签名").setHint("请输入签名...").setTextMinLen(1).setTextMaxLen(20).build()))
                    }
                }
            }
        })
        userEditRecycler.adapter = adapter

        logoutTv.clickWithTrigger {
            onCallUser("user_logout")
        }

        // Deletes all stored account rows and the last_login_user cache entry before calling the
        // login route. The waiting dialog covers only these synchronous calls.
        exitBtn.clickWithTrigger {
            ZDialogHelper.with().waiting(this)
            accountVM().dao?.deleteAll()
            CacheManager.delete("last_login_user")
            ZDialogHelper.with().dismiss()

            onCall("component_user", "user_login", false)
        }
    }

    /**
     * Storage permission is requested first, and the picker opens only once it is granted, limited
     * to one image. On denial, a tips dialog lists the denied permissions.
     */
    fun toPickIcon() {
        PermissionUtil.get().requestStorage(this, object : PermissionUtil.IPermission {
            override fun onGranted() {
                ZImagePicker.pickImage(this@UserEditActivity, 1, ArrayList(), object : OnResultBackListener<ZLocalMedia> {
                    override fun onResult(result: MutableList<ZLocalMedia>?) {
                        // Only the first picked item is used, and FileUtil turns its path into a
                        // Uri before the crop starts.
                        val path = result?.first()?.path
                        val uri = FileUtil.getUriForFile(this@UserEditActivity, path)
                        // The request code must match the check in onActivityResult, which
                        // reads cropUri once the 200 by 200 crop returns.
                        cropUri = FileUtil.cropImageUri(this@UserEditActivity, uri, 200, 200, REQUEST_IMAGE_CROP)
                    }

                    // Cancelling the picker leaves cropUri as it was and starts no crop.
                    override fun onCancel() {
                    }
                })
            }

            override fun onDenied(deniedPermissions: MutableList<String>) {
                PermissionUtil.get().showTipsDialog(this@UserEditActivity, deniedPermissions, null)
            }
        })
    }

    /**
     * Row order defines the click positions. Empty gender, age and region show "请选择". The WeChat
     * row shows the WeChat nickname, or "去绑定" when it is empty, and its forward arrow only while
     * wxBindStatus is 0.
     */
    private fun toList(userBean: UserBean?) = mutableListOf(SettingItem(true, "头像", "", userBean?.realavatar, true),
            SettingItem(false, "昵称", userBean?.getUserName(), "", true),
            SettingItem(false, "性别", if (userBean?.getGenderText().isNullOrEmpty()) "请选择" else userBean?.getGenderText(), "", true),
            SettingItem(false, "年龄", if (userBean?.getAge().isNullOrEmpty()) "请选择" else userBean?.getAge(), "", true),
            SettingItem(false, "地区", if (userBean?.getResideDist().isNullOrEmpty()) "请选择" else userBean?.getResideDist(), "", true),
            SettingItem(false, "手机号", userBean?.getMobile(), "", false),
            SettingItem(true, "微信绑定", if (!TextUtils.isEmpty(userBean?.getNickname())) userBean?.getNickname() else "去绑定", userBean?.getHeadimgurl(), userBean?.getWxBindStatus() == 0),
            SettingItem(false, "个性签名", if (userBean?.getBio().isNullOrEmpty()) resources.getString(R.string.user_intro_self) else userBean?.getBio(), "", true))

    /**
     * Rebuilds every row from the new user, so labels such as the WeChat nickname and the 请选择
     * placeholders update together. The nullable access and the as? cast skip the refresh when the
     * view or adapter is absent.
     */
    override fun onUserChanged(userBean: UserBean?) {
        super.onUserChanged(userBean)

        (userEditRecycler?.adapter as? SettingAdapter)?.replaceAll(toList(userBean))
    }

    /**
     * Acts only on an OK result for REQUEST_IMAGE_CROP. Every other result gets only the
     * superclass handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CROP -> {
                // A null cropUri means no crop target was recorded, so a toast is shown and the
                // method returns before the user is touched.
                val cropFile = if (cropUri == null) {
                    showToast("选择图片出错")
                    return
                } else File(requireNotNull(cropUri!!.path))

                // The avatar is first pointed at the local cropped file and saved locally. The
                // file is then uploaded with an empty field map.
                user()?.run {
                    realavatar = cropFile.absolutePath
                }
                updateLocalUser(user())
                uploadUserInfo(emptyMap(), cropFile)
            }
        }
    }
}
