/*
 * Runs the feedback screen from start to finish inside the SNS container. It types some text, then
 * checks that submit stays disabled until a picked image is added. It then checks the single post
 * that reaches the stub server and the thank-you dialog, whose button finishes the hosting
 * activity.
 */
package com.almefen.mod.sns

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FeedbackTest : SnsTest() {

    /** 任务28：只有文字时提交不可点；加了图可点，提交按 fid 145 发布，弹出感谢，关掉后页面结束 */
    @Test
    fun needsTextAndImageThenThanks() {
        val user = signIn()
        val view = hosted("FeedbackFragment", "sns_feedback")
        val submit = view.findViewById<Button>(R.id.feedback_submit_btn)
        view.findViewById<EditText>(R.id.feedback_input).setText("希望增加夜间模式")
        // With text only and no attachment yet, the test expects submit to be off.
        assertFalse(submit.isEnabled)
        offerImages(1)
        view.findViewById<RecyclerView>(R.id.feedback_recycler).row(0).tap()
        // Submit is enabled after the picked image is delivered, which happens later, so the test
        // polls rather than asserting at once.
        until { submit.isEnabled }
        submit.tap()
        until { server.posts.isNotEmpty() }
        val post = server.posts.values.single()
        assertEquals(listOf(145, user.uid, "希望增加夜间模式", 1), listOf(post.getIntValue("fid"), post.getIntValue("uid"),
            post.getString("message"), post.getJSONArray("attachment").size))
        until { dialogTexts().contains("感谢您的反馈") }
        clickDialog("知道了")
        assertTrue((view.context as Activity).isFinishing)
    }
}
