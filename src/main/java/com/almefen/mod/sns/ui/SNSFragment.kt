package com.almefen.mod.sns.ui

private const val SAVE_COUNT = 5
/**
 * File-private, so ARG_PARAM names can repeat across files in this package.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
