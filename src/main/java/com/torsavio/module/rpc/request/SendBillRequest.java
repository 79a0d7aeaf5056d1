/*
 * Carries the body that sendBillToPassenger posts: order number, location and address, and four
 * fare amounts. Every field is a String whose Moshi @Json name equals the field name, exposed
 * through plain getters and setters. Nothing here validates or converts values, so callers must
 * format numbers as the server expects.
 */
package com.torsavio.module.rpc.request;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class SendBillRequest implements Serializable {
    /**
     * The fields are package-private and null until set, and Moshi omits null fields when writing
     * JSON by default.
     */
    @Json(name = "addr")
    String addr;
	@Json(name = "highSpeedFare")
    String highSpeedFare;
	/**
	 * The coordinates are kept as strings, so this class does no rounding or locale formatting and
	 * callers choose the textual form.
	 */
	@Json(name = "lat")
	String lat;
	@Json(name = "lon")
	String lon;
	@Json(name = "orderNo")
	String orderNo;
	@Json(name = "otherFare")
	String otherFare;
	@Json(name = "parkingFare")
	String parkingFare;
	@Json(name = "roadFare")
	String roadFare;

	public String getAddr() {
		return addr;
	}

	public String getHighSpeedFare() {
		return highSpeedFare;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOtherFare() {
		return otherFare;
	}

	public String getParkingFare() {
		return parkingFare;
	}

	public String getRoadFare() {
		return roadFare;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setHighSpeedFare(String highSpeedFare) {
		this.highSpeedFare = highSpeedFare;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOtherFare(String otherFare) {
		this.otherFare = otherFare;
	}

	public void setParkingFare(String parkingFare) {
		this.parkingFare = parkingFare;
	}

	public void setRoadFare(String roadFare) {
		this.roadFare = roadFare;
	}
}
