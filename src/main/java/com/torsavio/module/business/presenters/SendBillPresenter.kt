/*
 * Order status for the bill-sending step: its bottom bar shows the send-bill text with false as
 * the flag, and its detail opens OrderSendBillFragment.
 */
package com.torsavio.module.business.presenters

import android.content.Context
import com.torsavio.module.business.R
import com.torsavio.module.rpc.response.order.OrderDetail

class SendBillPresenter(ctx: Context) : BaseOrderStatus(ctx) {
    override fun createStatusText(): BottomBarData = BottomBarData(mCtx.getString(R.string.str_send_bill), false)

    override fun createPresenter(orderDetail: OrderDetail): OrderDetailResult {
        return OrderDetailResult(PageSuccess<OrderDetail>("OrderSendBillFragment", orderDetail))
    }
}
