package com.almefen.mod.sns.ui

/**
 * Bundle key shared by newInstance and getCustomArguments for the tid.
 */
internal const val ARG_TID = "param1"
