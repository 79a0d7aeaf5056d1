/*
 * Builds an OrderDetailResult from an order detail; the presenter gets one such factory per order
 * status.
 */
package com.torsavio.module.business.presenters;

import com.torsavio.module.rpc.response.order.OrderDetail;

public interface OrderActionFactory {
    OrderDetailResult createPresenter(OrderDetail orderDetail);
}
