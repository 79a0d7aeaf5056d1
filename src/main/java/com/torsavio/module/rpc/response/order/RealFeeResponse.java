/*
 * Holds a live bill read by Moshi: distance travelled, elapsed time and the fare parts that make
 * it up, along with a total and a separate driver total. Every figure except distance is text and
 * is shown or parsed by the caller.
 */
package com.torsavio.module.rpc.response.order;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * 实时账单
 *
 * @ClassName RealFeeResponse
 * **/
public class RealFeeResponse implements Serializable{

    /**
     * This is the only primitive field, so a missing key leaves it at 0.0 while the other fields
     * stay null, and a JSON null here makes Moshi fail the decode instead of storing null.
     */
    @Json(name = "distance")
    private double distance;
    @Json(name = "distanceFare")
    private String distanceFare;
    /**
     * Kept apart from totalAmount, so the two totals can differ, and each must be read from its
     * own key.
     */
    @Json(name = "driverTotalAmount")
    private String driverTotalAmount;
    @Json(name = "longDistanceFare")
    private String longDistanceFare;
    @Json(name = "startFare")
    private String startFare;
    @Json(name = "time")
    private String time;
    @Json(name = "timeFare")
    private String timeFare;
    @Json(name = "totalAmount")
    private String totalAmount;

    public double getDistance() {
        return distance;
    }

    public String getDistanceFare() {
        return distanceFare;
    }

    public String getDriverTotalAmount() {
        return driverTotalAmount;
    }

    public String getLongDistanceFare() {
        return longDistanceFare;
    }

    public String getStartFare() {
        return startFare;
    }

    public String getTime() {
        return time;
    }

    public String getTimeFare() {
        return timeFare;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceFare(String distanceFare) {
        this.distanceFare = distanceFare;
    }

    public void setDriverTotalAmount(String driverTotalAmount) {
        this.driverTotalAmount = driverTotalAmount;
    }

    public void setLongDistanceFare(String longDistanceFare) {
        this.longDistanceFare = longDistanceFare;
    }

    public void setStartFare(String startFare) {
        this.startFare = startFare;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeFare(String timeFare) {
        this.timeFare = timeFare;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
