/*
 * Pager adapter over a fixed fragment list: getItem indexes the list and getCount is its size, so
 * a position outside the list throws from the list itself.
 */
package com.almefen.base.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 的 Fragment 适配器，切换页面时通过 setUserVisibleHint 通知 BaseFragment 可见性
 */
class HMBaseFragmentPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
