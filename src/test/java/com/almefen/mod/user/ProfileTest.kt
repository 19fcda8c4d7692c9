/*
 * Tests profile editing in the user module. It covers a new user's cropped avatar, name and gender
 * being uploaded; nickname and residence being saved, including a retry after a failed upload; and
 * WeChat binding through the ShareSDK stub. Global stubs are reset in finally blocks: the
 * PictureSelector result, the ShareSDK result and the FileProvider cache. Tests that follow do not
 * see them.
 */
package com.almefen.mod.user

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.RadioButton
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.ShareSDK
import com.almefen.base.RecordingComponent
import com.almefen.base.common.bean.ReGeoAddressBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.common.livedata.AccountLiveData
import com.almefen.mod.user.ui.activities.InputActivity
import com.almefen.mod.user.ui.activities.LocationActivity
import com.almefen.mod.user.ui.activities.NewUserActivity
import com.almefen.mod.user.ui.activities.UserEditActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class ProfileTest : UserTest() {

    /** 任务8：新用户选头像（裁剪）、填昵称、选性别，上传后进主页 */
    @Test
    fun newUserUploadsAvatarNameAndGender() {
        val main = RecordingComponent.register("component_app")
        // An empty avatar and name and gender 0 make this user new, so the page asks for all
        // three.
        val user = signIn("realavatar" to "", "userName" to "", "gender" to 0)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picked = File(app.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        PictureSelector.setResult(listOf(LocalMedia().apply { path = picked.path; realPath = picked.path; mimeType = "image/jpeg" }), false)
        try {
            val page = open(NewUserActivity::class.java, "user_new")
            page.click(R.id.addIconBtn)
            // Adding an icon picks the queued file and then starts cropping for a result. That
            // start comes after looper work, so the test polls.
            until { shadowOf(page).peekNextStartedActivityForResult() != null }
            val crop = shadowOf(page).nextStartedActivityForResult.intent
            // EXTRA_OUTPUT names the file the page reads back. The test writes the cropped bytes
            // there, then returns RESULT_OK as the crop result.
            File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(byteArrayOf(4, 5, 6))
            shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null)
            // The name contains a space, and the server receives 小红, so the page removes it.
            page.findViewById<EditText>(R.id.usernameInput).setText("小 红")
            // Choosing female is saved on the server as gender 2.
            page.findViewById<RadioButton>(R.id.femaleBtn).isChecked = true
            page.click(R.id.confirmBtn)
            until { main.calls.isNotEmpty() }
            val saved = server.users[user.uid]!!
            assertEquals("小红" to 2, saved.getString("userName") to saved.getIntValue("gender"))
            // The cropped file is uploaded, and the server stores an http URL as the avatar.
            assertTrue(saved.getString("realavatar").startsWith("http"))
            assertEquals("app_main", main.calls[0].actionName)
        } finally {
            PictureSelector.setResult(null, false)
            // FileProvider 按 authority 缓存了这次测试的目录，后面的测试换了目录
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        }
    }

    /** 任务10：改昵称、选居住地区，各自保存到服务器 */
    @Test
    fun nicknameAndResidenceAreSaved() {
        val user = signIn()
        // Config type 0 with lengths 2 to 7 sets up the nickname editor. 小刚 is 2 characters,
        // inside the range.
        val input = open(InputActivity::class.java, "user_input", mapOf("param_config" to
                InputActivity.Config.builder().setType(0).setTextMinLen(2).setTextMaxLen(7).build()))
        input.findViewById<EditText>(R.id.dialogInputEt).setText("小刚")
        input.rightTv().tap()
        until { input.isFinishing }
        assertEquals("小刚", server.users[user.uid]!!.getString("userName"))

        val locate = open(LocationActivity::class.java, "user_locate")
        // Row 2 of the district list is expected to be 河东区.
        locate.findViewById<RecyclerView>(R.id.location_recycler).row(2).tap()
        // put returns the previous salf. Swapping in "expired" makes the first save fail with a
        // 401 toast while the page stays open. Restoring the old value lets the second confirm
        // succeed.
        val salf = server.users[user.uid]!!.put("salf", "expired") // 第一次上传失败，再点确定要重传
        locate.rightTv().tap()
        until { toast()?.startsWith("Error401") == true }
        server.users[user.uid]!!["salf"] = salf
        locate.rightTv().tap()
        until { locate.isFinishing }
        assertEquals("河东区", server.users[user.uid]!!.getString("resideDist"))
        // The saved district is written both on the server and in the local account.
        assertEquals("河东区", AccountLiveData.getInstance().value?.resideDist)

        // With a cached geo district and location permission, tapping location_tv selects 南开区, and
        // that is what gets saved.
        CacheManager.saveUserGeo(ReGeoAddressBean().apply { district = "南开区" })
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val located = open(LocationActivity::class.java, "user_locate")
        located.click(R.id.location_tv)
        located.rightTv().tap()
        until { located.isFinishing }
        assertEquals("南开区", server.users[user.uid]!!.getString("resideDist"))
    }

    /** 微信绑定：取消授权不发绑定请求；授权后绑定 */
    @Test
    fun weChatBindSkipsCancelAndBindsOnConsent() {
        val user = signIn()
        val edit = open(UserEditActivity::class.java, "user_edit")
        // The lambda looks up row 6 again on each use, so each tap reaches the row as laid out at
        // that moment.
        val wxRow = { edit.findViewById<RecyclerView>(R.id.userEditRecycler).row(6) }
        // With no ShareSDK result set, authorisation ends as cancelled. The toast ends in 登录取消 and
        // no wxBind request goes out.
        wxRow().tap()
        until { toast()?.endsWith("：登录取消") == true }
        assertNotEquals("wxBind", server.last?.get("m"))

        // This map serves as the WeChat authorisation result. The nickname in it is stored on the
        // server when binding succeeds.
        ShareSDK.setResult(hashMapOf("openid" to "wx1", "nickname" to "微信小明", "headimgurl" to "h.png"))
        try {
            wxRow().tap()
            until { AccountLiveData.getInstance().value?.wxBindStatus == 1 }
            assertEquals("微信小明", server.users[user.uid]!!.getString("nickname"))
        } finally {
            ShareSDK.setResult(null)
        }
    }
}
