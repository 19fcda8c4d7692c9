/*
 * Checks that text is an eleven-digit number starting with 1, returning false for null or empty,
 * and splits strings on literal dots.
 */
package com.almefen.base.utils

import android.text.TextUtils

import java.util.regex.Pattern

object NumberUtil {

    private const val REGEX_MOBILE = "^1[0-9]\\d{9}$"

    /**
     * 验证手机格式
     */
    fun isPhoneNumber(number: CharSequence?): Boolean {
        if (!TextUtils.isEmpty(number)) {
            return Pattern.matches(REGEX_MOBILE, number!!)
        }
        return false
    }

    fun split(str: String): Array<String> {
        return str.split(".").toTypedArray()
    }

}
