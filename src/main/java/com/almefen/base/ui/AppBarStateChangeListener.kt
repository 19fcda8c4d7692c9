/*
 * Turns AppBarLayout offset callbacks into EXPANDED, COLLAPSED or IDLE, and calls onStateChanged
 * only when the new state differs from the last one reported.
 */
package com.almefen.base.ui

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * AppBarLayout 展开、折叠、中间状态的监听，状态变化时才回调
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so a first offset partway through gives no callback, while a first offset of
     * 0 reports EXPANDED.
     */
    private var mCurrentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != mCurrentState) {
            mCurrentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
