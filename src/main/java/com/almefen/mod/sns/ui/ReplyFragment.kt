package com.almefen.mod.sns.ui

/**
 * File-private, so the same names in other files of this package compile without clashing.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
