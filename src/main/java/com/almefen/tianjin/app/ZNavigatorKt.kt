@file:JvmName("ZNavigatorKt")

package com.almefen.tianjin.app

/**
 * Matched against the "type" query parameter in ZNavigator.jump to open the SNS recommend list.
 */
const val TYPE_MOB_LINK: Int = 3
