/*
 * Wraps text in a SpannableString colored end to end by a single ForegroundColorSpan.
 */
package com.almefen.base.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

object SpanUtil {

    /**
     * 整段文字着色，null 为空串
     */
    fun foreGroundColorSpan(text: String?, @ColorInt color: Int): SpannableString {
        val span = SpannableString(text ?: "")
        // EXCLUSIVE_EXCLUSIVE means text inserted later at either end is not colored.
        span.setSpan(ForegroundColorSpan(color), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
