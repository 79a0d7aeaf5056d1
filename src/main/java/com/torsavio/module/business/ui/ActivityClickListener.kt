/*
 * Routes a tap on an activity banner row by looking up the tapped entry in the adapter it was
 * given and jumping to its route.
 */
package com.torsavio.module.business.ui

import android.view.View
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.bralevex.library.login.ui.RouteJumper

internal class ActivityClickListener(private val activityAdapter: PersonalCenterActivity.ActivityAdapter) :
    BaseItemAdapter.ItemClickListener {
    override fun onItemClick(
        adapter: BaseItemAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // A null entry at the tapped position is skipped, so no jump happens.
        activityAdapter.data[position]?.apply {
            RouteJumper.jump(name, extras)
        }
    }
}
