/*
 * Serves a replaceable list of ActivityListFragment pages to a pager. setItems swaps the whole
 * list before notifying, and getItem returns the stored instance for a position rather than
 * creating a new one.
 */
package com.bralevex.library.login.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bralevex.library.login.activitylist.ActivityListFragment

class ActivityPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val items = ArrayList<ActivityListFragment>()

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): ActivityListFragment {
        return items[position]
    }

    fun setItems(items:List<ActivityListFragment>){
        this.items.clear()
        this.items.addAll(items)

        notifyDataSetChanged()
    }
}
