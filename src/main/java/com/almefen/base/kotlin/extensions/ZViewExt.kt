/*
 * Adds visibility shortcuts, HTML text setting and click throttling to views. The throttle keeps
 * its minimum gap and last click time in the view's tags. withTrigger or clickWithTrigger set the
 * gap, and clickEnable, which OnLazyClickListener also uses, compares the time with the gap and
 * updates it.
 */
package com.almefen.base.kotlin.extensions

import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

/**
 * View显示
 */
fun <T : View> T.visible() {
    this.visibility = View.VISIBLE
}

/**
 * View隐藏
 */
fun <T : View> T.gone() {
    this.visibility = View.GONE
}

/**
 * View影藏
 */
fun <T : View> T.invisible() {
    this.visibility = View.INVISIBLE
}

const val DURATION = 800L
private const val TRIGGER_LAST_TIME_TAG = 1123460103
private const val TRIGGER_DELAY_TAG = 1123461123

/**
 * Reads -801 when unset, so with the default 800 ms gap the first click passes even when the clock
 * reads 0 (0 + 801 >= 800).
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(TRIGGER_LAST_TIME_TAG) != null) getTag(TRIGGER_LAST_TIME_TAG) as Long else -801
    set(value) {
        setTag(TRIGGER_LAST_TIME_TAG, value)
    }

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(TRIGGER_DELAY_TAG) != null) getTag(TRIGGER_DELAY_TAG) as Long else DURATION
    set(value) {
        setTag(TRIGGER_DELAY_TAG, value)
    }

fun <T : View> T.withTrigger(delay: Long = DURATION): T {
    triggerDelay = delay
    return this
}

fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener {
    block(it as T)
}

fun <T : View> T.clickWithTrigger(delay: Long = DURATION, block: (T) -> Unit) {
    triggerDelay = delay

    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
    }
}


internal fun <T : View> T.clickEnable(): Boolean {
    val currentTimeMillis = System.currentTimeMillis()
    val enable = currentTimeMillis - triggerLastTime >= triggerDelay
    // The time is recorded even when the click is rejected, so clicks that keep arriving faster
    // than the gap keep being refused.
    triggerLastTime = currentTimeMillis
    return enable
}

/**
 * html格式化
 */
fun <T : TextView> T.setHtml(htmlText: String?) {
    // Null or empty input clears the text.
    if (htmlText.isNullOrEmpty()) {
        text = ""
        return
    }
    val builder = SpannableStringBuilder()
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> builder.append(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY))
        else -> builder.append(Html.fromHtml(htmlText))
    }
    text = builder
}
