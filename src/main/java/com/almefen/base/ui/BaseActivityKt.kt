@file:JvmName("BaseActivityKt")

package com.almefen.base.ui

/**
 * Request code for image crop results. It must differ from other request codes used in the same
 * activity.
 */
const val REQUEST_IMAGE_CROP = 11
