/*
 * Holds one trip row: the order number, the start and end addresses, a category string, the status
 * both as display text and as an Integer code, and a publish time as a Long.
 */
package com.torsavio.module.rpc.response.order;

/**
 * One trip of the trip list.
 */
public class Order {
    private String orderNo;
    private String startAddr;
    private String endAddr;
    private String category;
    /**
     * orderStatusShow and orderStatus are set independently, so nothing here keeps the display
     * text in step with the code; don't assume one matches the other.
     */
    private String orderStatusShow;
    /**
     * publishOrderTime is a boxed Long and may be null, and unboxing a null value to format a date
     * throws NullPointerException.
     */
    private Long publishOrderTime;
    private Integer orderStatus;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public String getEndAddr() {
        return endAddr;
    }

    public void setEndAddr(String endAddr) {
        this.endAddr = endAddr;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOrderStatusShow() {
        return orderStatusShow;
    }

    public void setOrderStatusShow(String orderStatusShow) {
        this.orderStatusShow = orderStatusShow;
    }

    public Long getPublishOrderTime() {
        return publishOrderTime;
    }

    public void setPublishOrderTime(Long publishOrderTime) {
        this.publishOrderTime = publishOrderTime;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }
}
