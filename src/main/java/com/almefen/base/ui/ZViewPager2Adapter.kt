/*
 * Feeds a ViewPager2 from a fixed list of fragments passed in at construction: page n shows the
 * fragment at index n, and the page count is the size of the list.
 */
package com.almefen.base.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ZViewPager2Adapter(fragmentActivity: FragmentActivity,data:List<Fragment>)  : FragmentStateAdapter(fragmentActivity) {
    private var data: List<Fragment> = listOf()

    init {
        this.data = data
    }

    override fun createFragment(position: Int): Fragment {
        return data[position]
    }

    override fun getItemCount() = data.size
}
