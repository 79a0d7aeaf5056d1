/*
 * Maps a numeric order status to the object that builds that status's order page result. It
 * creates one object per code on first request and reuses it afterwards, through one lazily
 * created shared instance.
 */
package com.torsavio.module.business.presenters

import android.content.Context
import android.util.SparseArray
import com.torsavio.module.business.R

class OrderStatusManager private constructor() {
    private val statusCache = SparseArray<OrderActionFactory>()
    private lateinit var currentStatus: OrderActionFactory

    fun resolveStatus(ctx: Context, status: Int): OrderActionFactory {
        // A cached state wins, so a later Context is ignored and string resources are read only
        // the first time a code is seen.
        val cache = statusCache[status]
        if (cache != null) return cache
        when (status) {
            1 -> currentStatus = ArriveStartStatus(ctx)
            2 -> currentStatus = PickUpPassengerStatus(ctx)
            3 -> currentStatus = ArriveDestinationStatus(ctx)
            4 -> currentStatus = SendBillPresenter(ctx)
            // Codes 5, 6 and 7 share the same closeable system-close hint, and 9 uses the cancel
            // hint.
            5 -> {
                currentStatus = ClosedOrderStatus(ctx.getString(R.string.str_system_close_order_hint), true)
            }
            6 -> {
                currentStatus = ClosedOrderStatus(ctx.getString(R.string.str_system_close_order_hint), true)
            }
            7 -> {
                currentStatus = ClosedOrderStatus(ctx.getString(R.string.str_system_close_order_hint), true)
            }
            9 -> {
                currentStatus =
                        ClosedOrderStatus(ctx.getString(R.string.str_system_cancel_order_hint),
                                true)
            }
            else -> {
                // Any other code, for example 8, gets a non-closeable state-error result and is
                // cached like the rest.
                currentStatus = ClosedOrderStatus(ctx.getString(R.string.str_order_state_error), false)
            }
        }
        statusCache.put(status, currentStatus)
        return currentStatus
    }

    companion object {
        private var instance: OrderStatusManager? = null

        // 双重检查的懒加载单例
        @JvmStatic
        fun getInstance(): OrderStatusManager {
            // The instance is created inside a lock on the companion, and only when none exists
            // yet.
            return instance ?: synchronized(this) {
                (instance ?: OrderStatusManager().also { instance = it})
            }
        }
    }
}
