/*
 * Holds a bill for one order, identified by orderNo, as Moshi decodes it: route endpoints,
 * distance and time, and each fee as flat text, including parking, tolls and other charges. The
 * keys distanceFee and timeFee match those in OrderFinishBean, but here they hold single strings,
 * not lists of entries. Because of this, a JSON body built for one class fails to decode as the
 * other wherever those keys are present. Nothing here adds the fees up, so amountFee is only as
 * consistent with the parts as the server makes it.
 */
package com.torsavio.module.rpc.response.order;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class SendBillResponse implements Serializable{

    @Json(name = "amountFee")
    private String amountFee;
    /**
     * Distance is text here, unlike the double used by RealFeeResponse, so a numeric JSON value
     * needs the server to send it quoted.
     */
    @Json(name = "distance")
    private String distance;
    @Json(name = "distanceFee")
    private String distanceFee;
    @Json(name = "fromAddress")
    private String fromAddress;
    @Json(name = "fromLat")
    private String fromLat;
    @Json(name = "fromLon")
    private String fromLon;
    /**
     * The only identifier in the bill; without it the caller cannot tell which order the fees
     * belong to.
     */
    @Json(name = "orderNo")
    private String orderNo;
    @Json(name = "otherFee")
    private String otherFee;
    /**
     * The parking, toll and other charges exist only in this bill type, not in OrderFinishBean or
     * RealFeeResponse.
     */
    @Json(name = "parkFee")
    private String parkFee;
    @Json(name = "startFee")
    private String startFee;
    @Json(name = "time")
    private String time;
    @Json(name = "timeFee")
    private String timeFee;
    @Json(name = "toAddress")
    private String toAddress;
    @Json(name = "toLat")
    private String toLat;
    @Json(name = "toLon")
    private String toLon;
    @Json(name = "tollCharge")
    private String tollCharge;
    /**
     * Sits beside tollCharge under its own key, and its text is stored as given, with nothing
     * checked here.
     */
    @Json(name = "tollRoad")
    private String tollRoad;

    /**
     * Returns the stored text untouched, so an absent key yields null, not "0".
     */
    public String getAmountFee() {
        return amountFee;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceFee() {
        return distanceFee;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getFromLat() {
        return fromLat;
    }

    public String getFromLon() {
        return fromLon;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public String getParkFee() {
        return parkFee;
    }

    public String getStartFee() {
        return startFee;
    }

    public String getTime() {
        return time;
    }

    public String getTimeFee() {
        return timeFee;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getToLat() {
        return toLat;
    }

    public String getToLon() {
        return toLon;
    }

    public String getTollCharge() {
        return tollCharge;
    }

    public String getTollRoad() {
        return tollRoad;
    }

    public void setAmountFee(String amountFee) {
        this.amountFee = amountFee;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistanceFee(String distanceFee) {
        this.distanceFee = distanceFee;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setFromLat(String fromLat) {
        this.fromLat = fromLat;
    }

    public void setFromLon(String fromLon) {
        this.fromLon = fromLon;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public void setParkFee(String parkFee) {
        this.parkFee = parkFee;
    }

    public void setStartFee(String startFee) {
        this.startFee = startFee;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeFee(String timeFee) {
        this.timeFee = timeFee;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public void setToLat(String toLat) {
        this.toLat = toLat;
    }

    public void setToLon(String toLon) {
        this.toLon = toLon;
    }

    public void setTollCharge(String tollCharge) {
        this.tollCharge = tollCharge;
    }

    public void setTollRoad(String tollRoad) {
        this.tollRoad = tollRoad;
    }
}
