package com.almefen.mod.sns.ui

/**
 * These request codes have distinct values, so each result can be told apart.
 */
private const val REQUEST_PICK_VIDEO = 1004
private const val LOCAL_IMAGE = 1001
private const val REQUEST_TOPIC = 1005
private const val REQUEST_PICK_LOCATION = 1006
