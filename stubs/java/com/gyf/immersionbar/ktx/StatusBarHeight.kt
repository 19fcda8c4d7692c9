// Stand-in for the getStatusBarHeight() function of com.gyf.immersionbar.ktx, which the served
// ktx 3.2.2 has only as the property statusBarHeight.
package com.gyf.immersionbar.ktx

import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar

fun Fragment.getStatusBarHeight(): Int = ImmersionBar.getStatusBarHeight(this)
