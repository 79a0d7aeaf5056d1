package com.torsavio.module.rpc.response.order;

/**
 * Reply of orders/{orderNo}: one order; coordinates and amounts are text, times epoch ms.
 */
public class OrderDetail {
    private String orderNo;
    private Integer orderStatus;
    private String orderStatusShow;
    private String orderBelongTime;
    private String startAddr;
    private String endAddr;
    private String startLat;
    private String startLon;
    private String endLat;
    private String endLon;
    private String passengerName;
    private String passengerMobile;
    private String distance;
    private String tripEndAddr;
    private String driverTotalAmount;
    private Integer advance;
    private Integer priceType;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusShow() {
        return orderStatusShow;
    }

    public void setOrderStatusShow(String orderStatusShow) {
        this.orderStatusShow = orderStatusShow;
    }

    public String getOrderBelongTime() {
        return orderBelongTime;
    }

    public void setOrderBelongTime(String orderBelongTime) {
        this.orderBelongTime = orderBelongTime;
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

    public String getStartLat() {
        return startLat;
    }

    public void setStartLat(String startLat) {
        this.startLat = startLat;
    }

    public String getStartLon() {
        return startLon;
    }

    public void setStartLon(String startLon) {
        this.startLon = startLon;
    }

    public String getEndLat() {
        return endLat;
    }

    public void setEndLat(String endLat) {
        this.endLat = endLat;
    }

    public String getEndLon() {
        return endLon;
    }

    public void setEndLon(String endLon) {
        this.endLon = endLon;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getPassengerMobile() {
        return passengerMobile;
    }

    public void setPassengerMobile(String passengerMobile) {
        this.passengerMobile = passengerMobile;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTripEndAddr() {
        return tripEndAddr;
    }

    public void setTripEndAddr(String tripEndAddr) {
        this.tripEndAddr = tripEndAddr;
    }

    public String getDriverTotalAmount() {
        return driverTotalAmount;
    }

    public void setDriverTotalAmount(String driverTotalAmount) {
        this.driverTotalAmount = driverTotalAmount;
    }

    public Integer getAdvance() {
        return advance;
    }

    public void setAdvance(Integer advance) {
        this.advance = advance;
    }

    public Integer getPriceType() {
        return priceType;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }
}
