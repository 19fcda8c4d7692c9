/*
 * Robolectric tests for the base module's widgets, each building its views inside one
 * AppCompatActivity and checking what the user would see. They cover rows bound by position, the
 * input dialog's send button and length label, the view a custom toast shows and the height the
 * scroll view measures.
 */
package com.almefen.base.ui

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almefen.base.R
import com.almefen.base.ui.adapter.ZArrayAdapter
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.ui.dialog.MyDialogConfig
import com.almefen.base.ui.dialog.MyDialogFragment
import com.almefen.base.ui.setting.SettingAdapter
import com.almefen.base.ui.setting.SettingItem
import com.almefen.base.utils.ToastHelper
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.widget.MaxHeightScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The base's adapters, input dialog, toast and scroll view */
@RunWith(RobolectricTestRunner::class)
class BaseUiTest {
    /**
     * A fresh instance of the test class, and so a fresh started activity, is made for every test
     * method.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Lays the adapter out in a real RecyclerView: it measures with spec 0 (unspecified) and lays
     * out at 1080 by 5000, tall enough that every row in these tests becomes a child view.
     */
    private fun RecyclerView.Adapter<*>.shown() = RecyclerView(activity).also {
        it.layoutManager = LinearLayoutManager(activity)
        it.adapter = this
        it.measure(0, 0); it.layout(0, 0, 1080, 5000)
    }

    /** Equal items are bound and clicked at their own rows (a header before them); the default text row shows its text */
    @Test
    fun listRowsBindTheirOwnItems() {
        val bound = mutableListOf<Int>()
        var clicked = -1
        // Rows 0 and 2 hold the same string, so a lookup by item instead of by position would show
        // in the results.
        val adapter = object : ZBaseAdapter<String>(activity, R.layout.array_text_item, listOf("甲", "乙", "甲")) {
            override fun onBind(holder: ZBaseViewHolder, viewType: Int, position: Int, item: String) { bound += position }
        }
        // The header takes child index 0 and pushes the three items to children 1 to 3.
        adapter.addHeaderView(TextView(activity))
        adapter.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
            override fun onItemClick(itemView: View, viewType: Int, position: Int) { clicked = position }
        }, 0)
        // Child 3 is the third item. clicked is 2 and bound is 0, 1, 2, so both callbacks get data
        // positions that leave the header out.
        adapter.shown().getChildAt(3).performClick()
        assertEquals(listOf(0, 1, 2), bound)
        assertEquals(2, clicked)

        // The text is HTML; seeing only 一 shows that the default row renders the markup rather
        // than the raw tags.
        val rows = ZArrayAdapter(activity, listOf("<b>一</b>")).shown()
        assertEquals("一", (rows.getChildAt(0) as TextView).text.toString())
    }

    /** A row shows its left icon only from the source its net mode loads */
    @Test
    fun settingRowShowsOnlyTheLoadedIcon() {
        val row = SettingAdapter(activity, listOf(SettingItem(true, R.mipmap.ic_wx, "", "微信", "", 0, "", true))).shown().getChildAt(0)
        // The item gives an icon resource, yet the left image view must stay GONE.
        assertEquals(View.GONE, row.findViewById<View>(R.id.settingLeftIv).visibility)
    }

    /** The custom input: prefilled text can be sent at once, text past the maximum cannot, the label names the bound set */
    @Test
    fun inputDialogKeepsItsLengths() {
        fun open(config: MyDialogConfig): android.app.Dialog {
            // The dialog fragment is shown with the tag Input; idling the main looper runs the
            // fragment transaction so findFragmentByTag can see it.
            ZDialogHelper.with().showBottomMenu(activity, config, null as MyDialogFragment.OnButtonClickListener?)
            shadowOf(Looper.getMainLooper()).idle()
            return (activity.supportFragmentManager.findFragmentByTag("Input") as DialogFragment).dialog!!
        }
        // Two prefilled characters against a maximum of 4, so send is enabled without typing.
        val dialog = open(MyDialogConfig.builder().setText("你好").setTextMaxLen(4).build())
        val send = dialog.findViewById<View>(R.id.dialogInputConfirmBtn)
        assertTrue(send.isEnabled)
        assertEquals("最多4个字符", dialog.findViewById<TextView>(R.id.textLimitTv).text.toString())
        // Five characters exceed the maximum of 4, so send turns off.
        dialog.findViewById<EditText>(R.id.dialogInputEt).setText("你好你好你")
        assertFalse(send.isEnabled)
        dialog.dismiss()

        // With no limits set, the label falls back to a minimum of 1.
        assertEquals("最少1个字符", open(MyDialogConfig.builder().build()).findViewById<TextView>(R.id.textLimitTv).text.toString())
    }

    /** A custom toast shows the frame that its layout is bound into */
    @Test
    fun customToastShowsItsFrame() {
        var frame: View? = null
        // showCustom hands the bound view to the callback, and it must be the same object the
        // toast shows.
        ToastHelper.with(activity).showCustom(R.layout.toast_custom) { _, view -> frame = view }
        assertSame(frame, ShadowToast.getLatestToast().view)
    }

    /** The scroll view is no taller than its parent allows, even below its cap */
    @Test
    fun scrollViewKeepsToTheParentsHeight() {
        // setMaxHeight returns the view, which lets the constructor call chain into it.
        val scroll = MaxHeightScrollView(activity).setMaxHeight(500)
        scroll.addView(View(activity).apply { minimumHeight = 1000 })
        // The parent allows at most 200, the cap is 500 and the child wants 1000, so the smaller
        // parent limit of 200 wins.
        scroll.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST))
        assertEquals(200, scroll.measuredHeight)
    }
}
