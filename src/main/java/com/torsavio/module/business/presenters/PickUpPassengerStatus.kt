/*
 * Order state for picking up the passenger: the bottom bar shows its message with the price flag
 * set to false, and the result opens the map fragment with the order detail.
 */
package com.torsavio.module.business.presenters

import android.content.Context
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.order.OrderDetail

class PickUpPassengerStatus(ctx: Context) : BaseOrderStatus(ctx) {

    override fun createStatusText(): BottomBarData {
        val message = mCtx.getString(R.string.str_pick_up_passenger)
        return BottomBarData(message, false)
    }


    override fun createPresenter(orderDetail: OrderDetail): OrderDetailResult {
        return OrderDetailResult(PageSuccess("OrderBDMapFragment", orderDetail))
    }

}
