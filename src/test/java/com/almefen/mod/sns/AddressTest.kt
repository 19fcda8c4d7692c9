/*
 * Robolectric tests of the sns address picker, opened through hosted and awaited with until, plus
 * the address a PoiAddressBean builds from its parts.
 */
package com.almefen.mod.sns

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almefen.base.common.bean.PoiAddressBean
import com.almefen.base.common.bean.PostBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AddressTest : SnsTest() {

    /** 任务26：按定位列出附近地点，近的在前；输入关键词换成搜索结果；选中的地点写进草稿，页面关闭 */
    @Test
    fun listsNearbySearchesAndPicks() {
        // The picker writes into the current draft, so a blank PostBean is set before the page
        // opens.
        PostDraftLiveData.instance.value = PostBean()
        val view = hosted("AddressFragment", "sns_address")
        val list = view.findViewById<RecyclerView>(R.id.ads_recycler)
        until { list.size == 3 }
        // The nearest of the three places comes first.
        assertEquals("小白楼大厦", list.row(0).findViewById<TextView>(R.id.ads_item_title).text.toString())
        view.findViewById<EditText>(R.id.ads_search_et).setText("天津站")
        // Typing a keyword swaps the three nearby places for the single search result.
        until { list.size == 1 }
        list.row(0).tap()
        val draft = PostDraftLiveData.instance.value!!
        until { draft.address != null }
        // The address joins district and place name with a middle dot, and the coordinates arrive
        // as the strings 39.136 and 117.21.
        assertEquals(listOf("河北区·天津站", "河北区", "天津站", "天津站", "39.136", "117.21"),
            listOf(draft.address, draft.district, draft.businessAreas, draft.detailAddress, draft.threadBdLat, draft.threadBdLng))
        assertTrue((view.context as Activity).isFinishing)
    }

    /** 地图没给区的地点：地址由商圈和名称组成 */
    @Test
    fun addressWithoutDistrict() {
        // With no district, the business area takes its place before the name.
        assertEquals("小白楼·小白楼大厦", PoiAddressBean().setBusinessArea("小白楼").setText("小白楼大厦").address)
    }
}
