/*
 * Pairs a cancellation reason with the order number it applies to. Both strings are stored as
 * given, so a null or empty reason is kept unchanged.
 */
package com.torsavio.module.rpc.request;

/**
 * Body of orders/driverCancel/reason: why the driver cancelled the order.
 */
public class CancelOrderRequest {
    private String reason;
    private String orderNo;

    public CancelOrderRequest(String reason, String orderNo) {
        this.reason = reason;
        this.orderNo = orderNo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
