@file:JvmName("FeedbackFragmentKt")

package com.almefen.mod.sns.ui

/**
 * Bundle keys for the param1 and param2 arguments.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
