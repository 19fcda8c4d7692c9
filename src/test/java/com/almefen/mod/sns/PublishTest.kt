/*
 * Tests publishing through the SNS component against the stub server. The flows covered are the
 * new publish screen with type, images, address and text; the refusals shown before anything is
 * sent; the older publish screen opened with a draft; and the image uploader keeping concurrent
 * batches apart. Each publishing flow ends in published(). It waits until the server holds exactly
 * one post and PublishLiveData reports that post's tid, so the app has handled the reply before
 * any field is compared.
 */
package com.almefen.mod.sns

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.Attachment
import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.bean.ServerConfig
import com.almefen.base.common.db.CacheManager
import com.almefen.base.common.livedata.PublishLiveData
import com.almefen.base.third.qiniu.QiNiuResponse
import com.almefen.base.third.qiniu.QiNiuToken
import com.almefen.base.third.qiniu.QiNiuUploadListener
import com.almefen.base.third.qiniu.QiNiuUploadUtil
import com.almefen.mod.sns.ui.PublishActivity
import com.almefen.mod.sns.ui.PublishVideoActivity
import com.almefen.mod.sns.ui.ThemeTypeActivity
import com.almefen.mod.user.ui.activities.MyListActivity
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCUtil
import com.dalmevik.fast.imageloader.picker.ZLocalMedia
import com.dalmevik.fast.net.ResultBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class PublishTest : SnsTest() {

    /**
     * This is 25 characters, inside the 20 to 200 limits that refusesWhatIsMissing checks, so it
     * passes validation.
     */
    private val text = "南京路与小白楼路口今早施工，车辆排队较长，请绕行。"

    /** 服务器上唯一那条作品（app 收到了它的回答）：类型、地点、作者，和它的图是否都存在存储里 */
    private fun published(): List<Any> {
        until { server.posts.isNotEmpty() }
        val post = server.posts.values.single()
        // Waiting for the tid to match, and not only for a post to exist, means the app has
        // processed the server's answer before the test goes on.
        until { PublishLiveData.instance.value?.single()?.tid == post.getIntValue("tid") }
        // Each small URL is the stub server base followed by a stored key. Removing the base gives
        // the key that is looked up in server.files.
        val images = post.getJSONArray("attachment").map { (it as JSONObject).getString("small") }
        return listOf(post.getString("typeId"), post.getString("address"), post.getString("message"), post.getIntValue("uid"),
            images.size, images.all { server.files.containsKey(it.removePrefix(server.base())) })
    }

    /** 任务24：按服务器的分类选类型（先看发布须知），选图，选地点，写字，发布：七牛 token、传到存储、insertThread，然后是我的作品 */
    @Test
    fun publishesTypeImagesAddressAndText() {
        val user = signIn()
        // Caching the stub server's config as ServerConfig supplies the type list and the publish
        // notice that the following steps read.
        CacheManager.saveServerConfig(JSON.parseObject(server.app.config.toJSONString(), ServerConfig::class.java))
        val page = sns(PublishVideoActivity::class.java, "sns_publish")
        // Opening the publish page starts ThemeTypeActivity straight away, so that is the next
        // started activity and it shows the notice dialog first.
        val types = started(ThemeTypeActivity::class.java)
        assertTrue(dialogTexts().contains("Posts must describe a real place."))
        clickDialog("我知道了")
        // Three images are queued before the type row is tapped, and all three show up in
        // published().
        offerImages(3)
        types.findViewById<RecyclerView>(R.id.sftt_recycler).row(0).tap()
        assertTrue(types.isFinishing)
        assertEquals("路况", page.titleTv().text.toString())
        // pickNearest answers the container call made by the publish page. Its row 0 is the stub
        // place closest to the stub position, which gives the expected address.
        pickNearest()
        until { page.text(R.id.publish_address_tv) == "和平区·小白楼·小白楼大厦" }
        page.findViewById<EditText>(R.id.publish_input).setText(text)
        page.click(R.id.tv_publish)
        // typeId "1" is the first type row that was tapped.
        assertEquals(listOf("1", "和平区·小白楼·小白楼大厦", text, user.uid, 3, true), published())
        // After a successful publish the app opens MyListActivity.
        assertEquals(MyListActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /** 任务24：没图、没地点、不到20字、超过200字，各自被拦下并说明 */
    @Test
    fun refusesWhatIsMissing() {
        signIn()
        // The draft already has a type, so the test goes straight to the publish checks without
        // answering a type page.
        val draft = PostBean().apply { typeId = "1"; typeName = "路况" }
        val page = sns(PublishVideoActivity::class.java, "sns_publish", mapOf("param_modify" to draft))
        // The refusals come in this order: media first, then address, then minimum length, then
        // maximum length. Each step fixes only the previous refusal.
        page.click(R.id.tv_publish)
        assertTrue(dialogTexts().contains("请添加图片或视频"))
        offerImages(1)
        page.click(R.id.tv_add_video)
        // tv_add_video hands the single queued image to the draft. The test polls because the
        // draft fills in asynchronously.
        until { PostDraftLiveData.instance.value!!.attachment.size == 1 }
        page.click(R.id.tv_publish)
        assertTrue(dialogTexts().contains("请选择位置"))
        // The address is written straight into the draft LiveData, without going through the
        // address page.
        PostDraftLiveData.instance.value!!.address = "和平区·小白楼·小白楼大厦"
        val input = page.findViewById<EditText>(R.id.publish_input)
        // "太短了" is 3 characters, well below 20. The next input is 201 characters, one more than
        // the limit of 200.
        input.setText("太短了")
        page.click(R.id.tv_publish)
        assertEquals("至少写20个字才能发布", toast())
        input.setText("长".repeat(201))
        page.click(R.id.tv_publish)
        assertEquals("最多只能写200个字", toast())
        // None of the refused attempts reached the server.
        assertTrue(server.posts.isEmpty())
    }

    /** 任务25：旧发布页（没有页面打开它，按草稿带着类型打开）：加图、选地点、写字，发布 */
    @Test
    fun oldScreenPublishesImages() {
        val user = signIn()
        // typeId "2" from the draft is the value that appears as typeId in the post.
        val draft = PostBean().apply { typeId = "2" }
        // navigateTo starts PublishActivity directly with the CC params. The test then takes it as
        // the next started activity.
        CCUtil.navigateTo(CC.obtainBuilder("component_sns").addParams(mapOf("param_modify" to draft)).build(), PublishActivity::class.java)
        val page = started(PublishActivity::class.java)
        offerImages(2)
        page.findViewById<RecyclerView>(R.id.publish_recycler).row(1).tap()
        // The picked images are added to the draft asynchronously, so the test polls for both of
        // them.
        until { PostDraftLiveData.instance.value!!.attachment.size == 2 }
        page.click(R.id.publish_address_tv)
        pickNearest()
        page.findViewById<EditText>(R.id.publish_input).setText(text)
        // The toolbar's right button is enabled only once the inputs are accepted, so the test
        // polls before tapping it.
        until { page.rightTv().isEnabled }
        page.rightTv().tap()
        assertEquals(listOf("2", "和平区·小白楼·小白楼大厦", text, user.uid, 2, true), published())
    }

    /** 任务24：两批图同时上传（如发布和反馈）：每批只拿到自己那几张的结果，后来的一批不清掉已交出的结果 */
    @Test
    fun overlappingUploadsKeepTheirOwnResults() {
        signIn()
        // One upload token is fetched from the stub server first, and all three batches use it.
        var token: String? = null
        PublishLiveData.instance.getQNToken(app, false, object : ResultBack<BaseResponse<QiNiuToken>>() {
            override fun onSuccess(t: BaseResponse<QiNiuToken>) { token = t.data.imageToken }
            override fun onFailure(code: Int, error: String?) {}
        })
        until { token != null }
        val results = mutableMapOf<String, List<Attachment>>()
        // Each call writes n real 60×40 PNGs named batch plus index, for example a1.png to a3.png.
        // It uploads them and records the completed list under the batch name.
        val upload = { batch: String, n: Int ->
            val files = (1..n).map { i -> File(app.cacheDir, "$batch$i.png").also { ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", it) } }
            QiNiuUploadUtil.get().upload(false, files.map { Attachment(true, ZLocalMedia(it.path, null)) }, 0, null, token, object : QiNiuUploadListener {
                override fun onProgress(key: String?, percent: Double) {}
                override fun onComplete(response: QiNiuResponse, list: MutableList<Attachment>?) { results[batch] = list!! }
                override fun onCancel() = false
            })
        }
        // Batches a and b start without waiting for each other, so their uploads overlap.
        upload("a", 3)
        upload("b", 2)
        until { results.size == 2 }
        // Batch c starts only after a and b have finished, to show that a later batch leaves
        // results already handed out unchanged.
        upload("c", 1)
        until { results.size == 3 }
        assertEquals(listOf(listOf("a1", "a2", "a3"), listOf("b1", "b2"), listOf("c1")),
            listOf("a", "b", "c").map { b -> results[b]!!.map { it.name.substringAfter('_').substringBefore('.') } })
    }
}
