/*
 * Holds a finished order's data as Moshi decodes it: start and end address and coordinates, a
 * total fee, a start fee, and two lists of fee entries, one by distance and one by time. Moshi
 * reads each field under the key named in its @Json annotation, so renaming a Java field does not
 * change the JSON it matches. All values stay text, so callers must parse any figure before doing
 * arithmetic with it. The outer class and both nested entry types implement Serializable because
 * Java serialization of the order also writes every list element.
 */
package com.torsavio.module.rpc.response.order;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

public class OrderFinishBean implements Serializable {
    /**
     * Kept as a String, so a value such as "12.50" is passed through exactly as the server sent
     * it, with no rounding or format check.
     */
    @Json(name = "amountFee")
    private String amountFee;
    @Json(name = "distanceFee")
    private List<DistanceFeeBean> distanceFee;
    @Json(name = "fromAddress")
    private String fromAddress;
    /**
     * Latitude and longitude are kept as text, so a map or distance call must parse them first.
     */
    @Json(name = "fromLat")
    private String fromLat;
    @Json(name = "fromLon")
    private String fromLon;
    @Json(name = "startFee")
    private String startFee;
    @Json(name = "timeFee")
    private List<TimeFeeBean> timeFee;
    @Json(name = "toAddress")
    private String toAddress;
    @Json(name = "toLat")
    private String toLat;
    @Json(name = "toLon")
    private String toLon;

    public String getAmountFee() {
        return amountFee;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this object.
     */
    public List<DistanceFeeBean> getDistanceFee() {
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

    public String getStartFee() {
        return startFee;
    }

    public List<TimeFeeBean> getTimeFee() {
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

    public void setAmountFee(String amountFee) {
        this.amountFee = amountFee;
    }

    public void setDistanceFee(List<DistanceFeeBean> distanceFee) {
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

    public void setStartFee(String startFee) {
        this.startFee = startFee;
    }

    public void setTimeFee(List<TimeFeeBean> timeFee) {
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

    /**
     * One distance-based fee entry: a distance, the fee charged for it and a mark, all as text.
     */
    public static class DistanceFeeBean implements Serializable {
        @Json(name = "distance")
        private String distance;
        @Json(name = "fee")
        private String fee;
        @Json(name = "mark")
        private String mark;

        public String getDistance() {
            return distance;
        }

        public String getFee() {
            return fee;
        }

        public String getMark() {
            return mark;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }
    }

    /**
     * One time-based fee entry with the same fee and mark pair as DistanceFeeBean, keyed by a time
     * value instead of a distance.
     */
    public static class TimeFeeBean implements Serializable {
        @Json(name = "fee")
        private String fee;
        @Json(name = "mark")
        private String mark;
        @Json(name = "time")
        private String time;

        public String getFee() {
            return fee;
        }

        public String getMark() {
            return mark;
        }

        public String getTime() {
            return time;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
