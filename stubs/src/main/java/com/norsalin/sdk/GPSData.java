/*
 * Stand-in for the vehicle platform SDK (not available here): one GPS fix as the platform
 * reports it.
 */
package com.norsalin.sdk;

public class GPSData {

    private float latitude;
    private float longitude;
    private float altitude;
    private float heading;
    private int numberOfSatellites;
    private boolean valid;
    private long timestamp;

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public float getHeading() {
        return heading;
    }

    public int getNumberOfSatellites() {
        return numberOfSatellites;
    }

    public boolean isValid() {
        return valid;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
