package com.almefen.mod.sns.ui

/**
 * These constants are file-private, so reusing 1004 here does not clash with PublishActivity.
 */
private const val REQUEST_PICK_VIDEO = 1004
private const val REQUEST_PICK_IMAGE = 1005
