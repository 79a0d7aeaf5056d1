/*
 * Brings the app's task to front through SuspendWindowManager each time a non-null order is
 * emitted. Null orders are ignored.
 */
package com.torsavio.module.business.ui.window

import android.content.Context
import androidx.lifecycle.Observer
import com.torsavio.module.basecommon.entity.OrderEntity

internal class OrderChangeObserver(private val context: Context) : Observer<OrderEntity> {
    override fun onChanged(order: OrderEntity?) {
        if (order != null) {
            SuspendWindowManager.bringToFront(context)
        }
    }
}
