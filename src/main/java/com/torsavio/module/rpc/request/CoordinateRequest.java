/*
 * Holds a position as a boxed longitude, a boxed latitude and an address string, so each of them
 * may be null when the location is not known.
 */
package com.torsavio.module.rpc.request;

/**
 * Body of cars/start and cars/stop: where the driver is (may be unknown).
 */
public class CoordinateRequest {
    /**
     * lon comes before lat here and in the constructor, so callers must pass the longitude first;
     * swapping the two arguments still compiles but gives the wrong position.
     */
    private Double lon;
    private Double lat;
    private String address;

    public CoordinateRequest(Double lon, Double lat, String address) {
        this.lon = lon;
        this.lat = lat;
        this.address = address;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
