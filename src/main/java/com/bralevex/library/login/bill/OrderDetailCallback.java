/*
 * Callback through which a loaded order detail is delivered to its receiver.
 */
package com.bralevex.library.login.bill;

import com.torsavio.module.rpc.response.order.OrderDetail;

public interface OrderDetailCallback {
    public abstract void onDetailLoaded(OrderDetail detail);
}
