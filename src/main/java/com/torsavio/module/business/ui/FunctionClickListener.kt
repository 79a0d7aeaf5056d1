/*
 * Routes a tap on a function grid cell to the entry's route.
 */
package com.torsavio.module.business.ui

import android.view.View
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.bralevex.library.login.ui.RouteJumper

internal class FunctionClickListener(private val activity: PersonalCenterActivity) :
    BaseItemAdapter.ItemClickListener {
    override fun onItemClick(
        adapter: BaseItemAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The adapter is read from the activity at click time, so items replaced by onEvent are
        // used.
        activity.functionAdapter?.data?.get(position)?.apply {
            RouteJumper.jump(name, extras)
        }
    }
}
