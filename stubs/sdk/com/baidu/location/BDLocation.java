// Stand-in for the Baidu Location SDK (not served on Maven Central): one location fix with its address, as
// read by the app's converter. LocationClient fills it from the platform's location fixes.
package com.baidu.location;

import java.util.List;

/**
 * Holds one fix copied from a platform Location. Unlike the Baidu SDK, the coordinates stay in the
 * platform's WGS84 frame with no conversion to the chosen coordinate type. The address, city, POI,
 * region and description fields are never set, so their getters give null even when an address was
 * asked for.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int GPS_ACCURACY_BAD = 3;

    private int locType;
    private float radius;
    private float direction;
    private double altitude;
    private float speed;
    private String networkLocationType;
    private String time;
    private PoiRegion poiRegion;
    private List<Poi> poiList;
    private String locTypeDescription;
    private double latitude;
    private double longitude;
    private int gpsAccuracyStatus;
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String town;
    private String street;
    private String streetNumber;
    private String locationDescribe;

    public BDLocation() {
    }

    BDLocation(int locType, android.location.Location fix) {
        this.locType = locType;
        if (fix != null) {
            latitude = fix.getLatitude();
            longitude = fix.getLongitude();
            altitude = fix.getAltitude();
            speed = fix.getSpeed();
            direction = fix.getBearing();
            radius = fix.getAccuracy();
            time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                    .format(new java.util.Date(fix.getTime()));
        }
    }

    public int getLocType() {
        return locType;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public String getTime() {
        return time;
    }

    public PoiRegion getPoiRegion() {
        return poiRegion;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
