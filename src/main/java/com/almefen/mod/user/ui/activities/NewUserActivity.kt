/*
 * Collects the profile of a newly registered user: an avatar picked from storage and cropped, a
 * user name and a gender. These are written onto the current user object as they change. Picking
 * runs through the storage permission, then the image picker, then a crop request whose output URI
 * is kept in cropUri. onActivityResult reads that URI, stores the path as realavatar and reloads
 * the circular preview. refreshBtn re-checks the form after each avatar, gender or name change.
 * Confirming uploads the name, gender and avatar file, stores the returned user in the account
 * model and calls the app main route, and the back key is swallowed so the screen cannot be left
 * before that.
 */
package com.almefen.mod.user.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.UserBean
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.REQUEST_IMAGE_CROP
import com.almefen.base.utils.FileUtil
import com.almefen.base.utils.PermissionUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.mod.user.R
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.imageloader.picker.OnResultBackListener
import com.dalmevik.fast.imageloader.picker.ZImagePicker
import com.dalmevik.fast.imageloader.picker.ZLocalMedia
import com.dalmevik.fast.net.ResultBack
import kotlinx.android.synthetic.main.user_activity_new_user.*
import java.io.File

class NewUserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_new_user)

        initUi()
    }

    private fun initUi() {
        addIconBtn.clickWithTrigger {
            PermissionUtil.get().requestStorage(this, object : PermissionUtil.IPermission {
                override fun onGranted() {
                    ZImagePicker.pickImage(this@NewUserActivity, 1, arrayListOf(),
                        object : OnResultBackListener<ZLocalMedia> {
                            override fun onResult(result: MutableList<ZLocalMedia>?) {
                                // Only the first picked item's path is turned into a URI for the
                                // crop request.
                                val uriForFile = FileUtil.getUriForFile(this@NewUserActivity,
                                    result?.first()?.path)
                                // onActivityResult matches the request code. There, the cropped
                                // image is read from cropUri, not from the returned Intent.
                                cropUri = FileUtil.cropImageUri(this@NewUserActivity,
                                    uriForFile,
                                    200,
                                    200,
                                    REQUEST_IMAGE_CROP)
                            }

                            override fun onCancel() {
                            }
                        })
                }

                override fun onDenied(deniedPermissions: MutableList<String>) {
                    PermissionUtil.get()
                        .showTipsDialog(this@NewUserActivity, deniedPermissions, null)
                }
            })
        }

        new_user_gender_rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Gender codes 1 for male and 2 for female match the string values sent on
                // confirm, where a group with nothing checked sends 0.
                R.id.maleBtn -> {
                    user()?.gender = 1
                }
                R.id.femaleBtn -> {
                    user()?.gender = 2
                }
            }
            // Gender is one of the conditions that enable the confirm button, so the button is
            // re-checked on every change.
            refreshBtn()
        }

        usernameInput.addTextChangedListener(object : TextWatcher {
            // Strip spaces from the user name as it is typed
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For "ab c", the text splits into "ab" and "c" and is set back as "abc", with the
                // cursor placed at start, where the edit began. setText fires this watcher again,
                // but the new text has no space, so the branch does not repeat.
                if (s.toString().contains(" ")) {
                    val strings = s.toString().split(" ")
                    val stringBuffer = StringBuffer()
                    for (element in strings) {
                        stringBuffer.append(element)
                    }
                    usernameInput.setText(stringBuffer.toString())
                    usernameInput.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                refreshBtn()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })

        confirmBtn.clickWithTrigger {
            ZDialogHelper.with().waiting(this)

            updateLocalUser(accountVM().model.value)

            // A null or empty name is sent as an empty string. When the button is enabled,
            // refreshBtn has already copied the typed name into user().
            val userName = if (user()?.userName.isNullOrEmpty()) "" else user()?.userName
            // Gender is read from the radio buttons here, not from user().gender.
            val gender = when {
                maleBtn.isChecked -> "1"
                femaleBtn.isChecked -> "2"
                else -> "0"
            }

            val query = mutableMapOf(
                "userName" to userName!!,
                "gender" to gender
            )

            // The avatar file path is the realavatar value that onActivityResult set from the
            // cropped image.
            uploadUserInfo(query,
                File(user()?.realavatar!!),
                object : ResultBack<BaseResponse<UserBean>>() {
                    override fun onSuccess(t: BaseResponse<UserBean>) {
                        ZDialogHelper.with().dismiss()

                        if (t.isSuccess) {
                            // A success with no data keeps the existing model value.
                            if (t.data != null) {
                                accountVM().model.value = t.data
                            }
                            // The main app route is called on every successful response, with or
                            // without data.
                            onCall("component_app", "app_main", true)
                        } else {
                            onFailure(t.code, t.message)
                        }
                    }

                    override fun onFailure(code: Int, errorMsg: String) {
                        ZDialogHelper.with().dismiss()
                        showError(code, errorMsg)
                    }
                })
        }
    }

    // Enable confirm only with an avatar, a 2-7 character name and a gender chosen
    private fun refreshBtn() {
        // For the name "Tom", with a stored avatar and male checked, the checks pass: the name is
        // not empty, its length 3 lies in 2..7, and one gender is checked, so the button is
        // enabled. A name of one letter or eight letters disables it.
        confirmBtn.isEnabled = !user()?.realavatar.isNullOrEmpty()
                && !usernameInput.text.isNullOrEmpty()
                && usernameInput.text?.length in 2..7
                && (maleBtn.isChecked || femaleBtn.isChecked)

        // The typed name is copied to user() only while the whole form is valid, so this method
        // never stores a name outside the allowed length.
        if (confirmBtn.isEnabled) {
            user()?.userName = usernameInput.text.toString()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the crop request is handled here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CROP) {
                val user = accountVM().model.value

                if (cropUri != null) {
                    val file = File(requireNotNull(cropUri!!.path))
                    user?.realavatar = file.absolutePath
                    updateLocalUser(user)
                }

                // This runs even when cropUri is null, so an avatar that was already stored is
                // still shown again.
                if (!user?.realavatar.isNullOrEmpty()) {
                    // Both caches are cleared, and the load also asks to skip them. The preview is
                    // then read from the file again instead of from an earlier cached image at the
                    // same path.
                    ZImageLoader.clearCache(this, true, true)
                    ZImageLoader.with(this)
                        .isClearDiskCache(true)
                        .isClearMemory(true)
                        .load(user?.realavatar)
                        .centerCrop()
                        .circle()
                        .into(addIconBtn)
                }

                // The avatar is one of the confirm conditions, so the button state is re-checked
                // after each crop result.
                refreshBtn()
            }
        }
    }

    // The back key is blocked so the new profile has to be completed
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Skipping super for the back key, together with the empty onBackPressed below, keeps back
        // from closing the screen. Every other key still gets the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onBackPressed() {

    }
}
