/*
 * Pages a fixed list of fragments in a ViewPager with optional titles, and attaches and detaches
 * each fragment's view to the container itself; saveState returns null, so the adapter adds
 * nothing to the pager's saved state.
 */
package com.torsavio.module.business.ui.adapter

import android.os.Parcelable
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class FragmentTabAdapter(
    fragmentManager: FragmentManager,
    private val list: List<Fragment>,
    private val titles: Array<String>
) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles may be fewer than pages; missing ones fall back to the base class.
        return if (titles.size > position) {
            titles[position]
        } else {
            super.getPageTitle(position)
        }
    }

    override fun saveState(): Parcelable? {
        return null
    }

    // the fragment's view is attached to and detached from the container directly
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        val fragment = obj as Fragment
        fragment.view?.apply {
            container.addView(this)
        }
        return fragment
    }

    /**
     * With no super call only the view is removed; the base class's fragment removal does not run.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        list[position].view?.apply {
            container.removeView(this)
        }
    }
}
