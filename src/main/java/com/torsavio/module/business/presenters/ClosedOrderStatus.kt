/*
 * Order state for closed or invalid orders: building the result first clears the session's current
 * order, then returns error info with the message and the closeable flag.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.rpc.response.order.OrderDetail
import com.bralevex.library.login.session.SessionState

class ClosedOrderStatus(private val msg: String, private val closeable: Boolean) : OrderActionFactory {
    override fun createPresenter(orderDetail: OrderDetail): OrderDetailResult {
        dispatchUpdate()
        return OrderDetailResult(ErrorInfo(msg, closeable))
    }

    private fun dispatchUpdate() {
        SessionState.getInstance().clearOrder()
    }
}
