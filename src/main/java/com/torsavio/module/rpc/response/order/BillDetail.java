/*
 * Holds the fare breakdown of one order as a flat set of amounts plus four nested parts, each a
 * small holder with its own price. The top level carries the price type, a cap price, highway,
 * road and parking fares, refund and alteration totals and the driver's total, all as BigDecimal.
 * StartFare, DistanceFee, TimeFee and LongDistanceFee each pair a price with the figures behind
 * it, and two of them add a display string. No class here has a constructor, so every field and
 * every nested part is null until set.
 */
package com.torsavio.module.rpc.response.order;

import java.math.BigDecimal;

/**
 * Reply of orders/{orderNo}/fare: the fare of an order, item by item.
 */
public class BillDetail {
    /**
     * priceType is the only Integer at this level; every other number is a BigDecimal, so
     * arithmetic on them must use add, subtract and compareTo rather than operators.
     */
    private Integer priceType;
    /**
     * Nothing in this class adds the item fares together or checks them against capPrice, so any
     * total or limit is worked out by the code that reads these values.
     */
    private BigDecimal capPrice;
    private BigDecimal highSpeedFare;
    private BigDecimal roadFare;
    private BigDecimal parkingFare;
    /**
     * totalRefund and totalAlter are kept apart from the fare items, so a sum over the items
     * includes them only if they are added explicitly.
     */
    private BigDecimal totalRefund;
    private BigDecimal totalAlter;
    private BigDecimal driverTotalAmount;
    /**
     * The four nested parts are separate objects, so one part's getter can return null while the
     * flat amounts are set; check each part before reading its price.
     */
    private StartFare startFare;
    private DistanceFee distanceFee;
    private TimeFee timeFee;
    private LongDistanceFee longDistanceFee;

    public Integer getPriceType() {
        return priceType;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public BigDecimal getCapPrice() {
        return capPrice;
    }

    public void setCapPrice(BigDecimal capPrice) {
        this.capPrice = capPrice;
    }

    public BigDecimal getHighSpeedFare() {
        return highSpeedFare;
    }

    public void setHighSpeedFare(BigDecimal highSpeedFare) {
        this.highSpeedFare = highSpeedFare;
    }

    public BigDecimal getRoadFare() {
        return roadFare;
    }

    public void setRoadFare(BigDecimal roadFare) {
        this.roadFare = roadFare;
    }

    public BigDecimal getParkingFare() {
        return parkingFare;
    }

    public void setParkingFare(BigDecimal parkingFare) {
        this.parkingFare = parkingFare;
    }

    public BigDecimal getTotalRefund() {
        return totalRefund;
    }

    public void setTotalRefund(BigDecimal totalRefund) {
        this.totalRefund = totalRefund;
    }

    public BigDecimal getTotalAlter() {
        return totalAlter;
    }

    public void setTotalAlter(BigDecimal totalAlter) {
        this.totalAlter = totalAlter;
    }

    public BigDecimal getDriverTotalAmount() {
        return driverTotalAmount;
    }

    public void setDriverTotalAmount(BigDecimal driverTotalAmount) {
        this.driverTotalAmount = driverTotalAmount;
    }

    public StartFare getStartFare() {
        return startFare;
    }

    public void setStartFare(StartFare startFare) {
        this.startFare = startFare;
    }

    public DistanceFee getDistanceFee() {
        return distanceFee;
    }

    public void setDistanceFee(DistanceFee distanceFee) {
        this.distanceFee = distanceFee;
    }

    public TimeFee getTimeFee() {
        return timeFee;
    }

    public void setTimeFee(TimeFee timeFee) {
        this.timeFee = timeFee;
    }

    public LongDistanceFee getLongDistanceFee() {
        return longDistanceFee;
    }

    public void setLongDistanceFee(LongDistanceFee longDistanceFee) {
        this.longDistanceFee = longDistanceFee;
    }

    /** The starting fare. */
    public static class StartFare {
        private BigDecimal price;
        /**
         * startFareShow is a ready-made display string stored beside the numeric price, so nothing
         * keeps the two in agreement when only one of them is set.
         */
        private String startFareShow;

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public String getStartFareShow() {
            return startFareShow;
        }

        public void setStartFareShow(String startFareShow) {
            this.startFareShow = startFareShow;
        }
    }

    /** The distance fare (km). */
    public static class DistanceFee {
        private BigDecimal price;
        /**
         * Two BigDecimal values with the same number but a different scale, such as 3.0 and 3.00,
         * are unequal by equals, so compare these amounts with compareTo.
         */
        private BigDecimal spendTotal;
        private BigDecimal startMile;
        private BigDecimal spendDetail;

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public BigDecimal getSpendTotal() {
            return spendTotal;
        }

        public void setSpendTotal(BigDecimal spendTotal) {
            this.spendTotal = spendTotal;
        }

        public BigDecimal getStartMile() {
            return startMile;
        }

        public void setStartMile(BigDecimal startMile) {
            this.startMile = startMile;
        }

        public BigDecimal getSpendDetail() {
            return spendDetail;
        }

        public void setSpendDetail(BigDecimal spendDetail) {
            this.spendDetail = spendDetail;
        }
    }

    /** The time fare (minutes). */
    public static class TimeFee {
        /**
         * TimeFee mirrors DistanceFee field for field, except that startMinute takes the place of
         * startMile, so code handling both must read the start threshold through the matching
         * getter.
         */
        private BigDecimal price;
        private BigDecimal spendTotal;
        private BigDecimal startMinute;
        private BigDecimal spendDetail;

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public BigDecimal getSpendTotal() {
            return spendTotal;
        }

        public void setSpendTotal(BigDecimal spendTotal) {
            this.spendTotal = spendTotal;
        }

        public BigDecimal getStartMinute() {
            return startMinute;
        }

        public void setStartMinute(BigDecimal startMinute) {
            this.startMinute = startMinute;
        }

        public BigDecimal getSpendDetail() {
            return spendDetail;
        }

        public void setSpendDetail(BigDecimal spendDetail) {
            this.spendDetail = spendDetail;
        }
    }

    /** The long-distance fare. */
    public static class LongDistanceFee {
        private BigDecimal price;
        /**
         * longDistanceMileage is a BigDecimal, so a fractional mileage such as 12.5 keeps its
         * exact digits.
         */
        private BigDecimal longDistanceMileage;
        private String longDistanceFareShow;

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public BigDecimal getLongDistanceMileage() {
            return longDistanceMileage;
        }

        public void setLongDistanceMileage(BigDecimal longDistanceMileage) {
            this.longDistanceMileage = longDistanceMileage;
        }

        public String getLongDistanceFareShow() {
            return longDistanceFareShow;
        }

        public void setLongDistanceFareShow(String longDistanceFareShow) {
            this.longDistanceFareShow = longDistanceFareShow;
        }
    }
}
