/*
 * Serves a fixed, prebuilt list of reward status fragments to a pager, one page per entry in list
 * order.
 */
package com.bralevex.library.login.activity

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bralevex.library.login.reward.RewardStatusFragment

class RewardPagerAdapter(private val items: ArrayList<RewardStatusFragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): RewardStatusFragment {
        return items[position]
    }
}
