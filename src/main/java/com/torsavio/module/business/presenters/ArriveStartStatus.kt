package com.torsavio.module.business.presenters

import android.content.Context
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.order.OrderDetail

class ArriveStartStatus(ctx: Context) : BaseOrderStatus(ctx) {
    override fun createStatusText(): BottomBarData {
        val message = mCtx.getString(R.string.str_arrive_start_point)
        // No price on the bottom bar on the way to the start, and the page is the map fragment.
        return BottomBarData(message, showPrice = false)
    }

    override fun createPresenter(orderDetail: OrderDetail): OrderDetailResult {
        return OrderDetailResult(PageSuccess("OrderBDMapFragment",orderDetail))
    }
}
