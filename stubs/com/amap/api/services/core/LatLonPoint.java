/*
 * Stand-in for the AMap SDK (com.amap.api), which no registry serves. A point for the search
 * service, in degrees.
 */
package com.amap.api.services.core;

public class LatLonPoint implements java.io.Serializable {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
