/*
 * Order state for reaching the destination: the bottom bar shows its message with the price flag
 * set to true, and the result opens the map fragment with the order detail.
 */
package com.torsavio.module.business.presenters

import android.content.Context
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.order.OrderDetail

class ArriveDestinationStatus(ctx: Context) : BaseOrderStatus(ctx) {
    override fun createStatusText(): BottomBarData {
        val message = mCtx.getString(R.string.str_arrive_destination)
        return BottomBarData(message, true)
    }

    override fun createPresenter(orderDetail: OrderDetail): OrderDetailResult {
        return OrderDetailResult(PageSuccess("OrderBDMapFragment",orderDetail))

    }

}
