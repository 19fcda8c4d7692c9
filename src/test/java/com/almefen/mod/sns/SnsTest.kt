/*
 * Base for SNS component tests. It adds location, map and picker stubs on top of the user-module
 * harness. Before each test it grants location permission and sets system properties for the
 * stubbed position and nearby places. After the test it clears those properties and the queued
 * picker result so they do not carry over. Its helpers open pages through component_sns calls,
 * fetch the fragment view from SNSContainerActivity, choose the first nearby place and queue real
 * images for the picker.
 */
package com.almefen.mod.sns

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.kotlin.extensions.onCallSNS
import com.almefen.base.kotlin.extensions.onCallSNSContainer
import com.almefen.mod.sns.ui.SNSContainerActivity
import com.almefen.mod.user.UserTest
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** component_sns 的测试：它的页面按 app 的 CC 调用打开 */
abstract class SnsTest : UserTest() {

    @Before
    fun device() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The places list is separated by ';' and each place's fields by '|'. The first place is
        // the closest to this position, and tests expect it as the address 和平区·小白楼·小白楼大厦.
        System.setProperty("stub.location.lat", "39.117")
        System.setProperty("stub.location.lng", "117.2")
        System.setProperty("stub.map.places", "小白楼大厦|南京路1号|天津市|天津市|和平区|小白楼|39.118|117.201;" +
                "滨江道商场|滨江道2号|天津市|天津市|和平区|滨江道|39.125|117.195;天津站|新纬路|天津市|天津市|河北区|天津站|39.136|117.21")
    }

    @After
    fun clear() {
        listOf("stub.location.lat", "stub.location.lng", "stub.map.places").forEach { System.clearProperty(it) }
        // Clearing the picker result stops images queued by one test from being picked in the
        // next.
        PictureSelector.setResult(null, false)
    }

    /** 按 action 调用 component_sns，打开它导航到的页面 */
    fun <T : Activity> sns(cls: Class<T>, action: String, params: Map<String, Any?>? = null): T {
        onCallSNS(action, params)
        return started(cls)
    }

    /** 容器调用（没给 action 时是页面已发出的那次）打开的 fragment 的视图 */
    fun hosted(key: String, action: String? = null, params: Map<String, Any?>? = null): View {
        // With no action, no new call is made. The view comes from the container start the page
        // has already issued.
        action?.let { onCallSNSContainer(it, key, ToolbarConfig.builder().setTitle(key).build(), params) }
        // That start can arrive only after main-looper work, so the helper polls before taking it.
        until { shadowOf(app).peekNextStartedActivity() != null }
        // Only the first fragment of the container is used. requireView throws if its view has not
        // been created.
        return started(SNSContainerActivity::class.java).supportFragmentManager.fragments[0].requireView()
    }

    /** 地点页（发布页打开的那次容器调用）列出附近地点，选第一个 */
    fun pickNearest(): Activity {
        // No action is passed, so this relies on the page having already opened the address
        // container, for example after tapping the address field.
        val list = hosted("AddressFragment")
            .findViewById<RecyclerView>(R.id.ads_recycler)
        list.row(0).tap()
        return list.context as Activity
    }

    /** 选图器交出 n 张真图 */
    fun offerImages(n: Int) = PictureSelector.setResult((1..n).map { i ->
        val file = File(app.cacheDir, "pick$i.png").also { ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Each entry is a real PNG on disk, so the uploads carry actual file bytes.
        LocalMedia().apply { path = file.path; realPath = file.path; mimeType = "image/png" }
    }, false)

    /** 最近弹出的对话框里的文字 */
    fun dialogTexts(): List<String> = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * Collects the text of every TextView under the view, depth-first. A view that is neither a
     * TextView nor a ViewGroup adds nothing.
     */
    private fun texts(view: View): List<String> = if (view is TextView) listOf(view.text.toString())
        else (view as? ViewGroup)?.children?.flatMap { texts(it) }?.toList() ?: emptyList()
}
