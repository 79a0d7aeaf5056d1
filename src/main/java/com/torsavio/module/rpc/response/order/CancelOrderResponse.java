package com.torsavio.module.rpc.response.order;

/**
 * Reply of orders/driverCancel: status 1 means cancelled, else msg says why not.
 */
public class CancelOrderResponse {
    private Integer status;
    private String msg;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
