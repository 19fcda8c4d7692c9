package com.almefen.mod.sns.ui

/**
 * Same key string as ARG_TID, but private to this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
