/*
 * Tests two user-module screens opened through component_user calls. The first is the publish
 * guide fragment in UserContainerActivity, which marks each profile field and keeps apply disabled
 * while the profile is incomplete. The second is the share rules dialog hosted by
 * ShowDialogActivity, which finishes when the dialog is acknowledged.
 */
package com.almefen.mod.user

import android.widget.Button
import android.widget.TextView
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.kotlin.extensions.onCallContainer
import com.almefen.mod.user.ui.activities.InputActivity
import com.almefen.mod.user.ui.activities.ShowDialogActivity
import com.almefen.mod.user.ui.activities.UserContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GuideTest : UserTest() {

    /** 任务17：发布说明逐项显示资料是否完善，未完善的项打开编辑页，资料不全不能去发布 */
    @Test
    fun publishGuideSendsToMissingFields() {
        // Gender 0 leaves that field incomplete, so apply stays disabled and the gender row leads
        // to its editor.
        signIn("gender" to 0)
        onCallContainer("component_user", "sns_publish_guide", "PublishGuideFragment", ToolbarConfig.builder().setTitle("发布说明").build())
        val view = started(UserContainerActivity::class.java).supportFragmentManager.fragments[0].requireView()
        // The field statuses appear after the page loads the user, so the test waits for the
        // nickname row first.
        until { view.findViewById<TextView>(R.id.publish_guide_nick_tv).text.toString() == "已完善" }
        assertFalse(view.findViewById<Button>(R.id.apply_btn).isEnabled)
        view.findViewById<TextView>(R.id.publish_guide_gender_tv).tap()
        val input = shadowOf(app).nextStartedActivity
        assertEquals(InputActivity::class.java.name, input.component?.className)
        // The editor intent carries an InputActivity.Config whose type selects gender editing.
        assertEquals(InputActivity.EDIT_GENDER, (input.getSerializableExtra("param_config") as InputActivity.Config).type)
    }

    /** 分享规则弹窗：点“我知道了”关掉承载它的透明页 */
    @Test
    fun shareRulesDialogClosesItsHost() {
        val host = open(ShowDialogActivity::class.java, "user_trans", mapOf("param_share_dialog" to 0))
        // The button label is read from the string resource, so the test follows whatever text the
        // resource holds.
        clickDialog(host.getString(R.string.zj_i_knew))
        assertTrue(host.isFinishing)
    }
}
