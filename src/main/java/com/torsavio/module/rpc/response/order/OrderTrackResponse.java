package com.torsavio.module.rpc.response.order;

import java.util.List;

/**
 * Reply of orders/{orderNo}/locus: where the trip started and ended and the points between.
 */
public class OrderTrackResponse {
    private String tripStartLat;
    private String tripStartLon;
    private String tripEndLat;
    private String tripEndLon;
    private List<Location> location;

    public String getTripStartLat() {
        return tripStartLat;
    }

    public void setTripStartLat(String tripStartLat) {
        this.tripStartLat = tripStartLat;
    }

    public String getTripStartLon() {
        return tripStartLon;
    }

    public void setTripStartLon(String tripStartLon) {
        this.tripStartLon = tripStartLon;
    }

    public String getTripEndLat() {
        return tripEndLat;
    }

    public void setTripEndLat(String tripEndLat) {
        this.tripEndLat = tripEndLat;
    }

    public String getTripEndLon() {
        return tripEndLon;
    }

    public void setTripEndLon(String tripEndLon) {
        this.tripEndLon = tripEndLon;
    }

    public List<Location> getLocation() {
        return location;
    }

    public void setLocation(List<Location> location) {
        this.location = location;
    }

    /** One point of the track. */
    public static class Location {
        private String lat;
        private String lon;

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }
    }
}
