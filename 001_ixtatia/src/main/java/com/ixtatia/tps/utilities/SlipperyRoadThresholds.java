/*
 * Holds three slippery-road limits: a minimum time and a minimum distance between two new
 * detections, and a minimum vehicle speed. They start from the DEFAULT_ constants or from values
 * passed in. Equality and hashing compare all three, so two instances with the same limits are
 * equal.
 */
package com.ixtatia.tps.utilities;

public class SlipperyRoadThresholds {

    /**Min time in ms between two new slippery road detections */
    public static final   int DEFAULT_TPS_SR_NEW_DETECTION_TWAIT_ms =1000;

    /**Min distance in meters between two new slippery road detections */
    public static final   int DEFAULT_TPS_SR_NEW_DETECTION_DWAIT_meters=600;

    /**Min vehicle speed in km/h for slippery road event */
    public static final   int DEFAULT_TPS_SR_VMIN_kmph=10;

    /**
     * The generated properties file lists 1 ms, 1000 meters and 10 km/h under the matching TPS_SR_
     * keys; nothing in this class reads them, so the no-argument constructor uses 1000, 600 and
     * 10.
     */
    private int mTPS_SR_NEW_DETECTION_TWAIT_ms;
    private int mTPS_SR_NEW_DETECTION_DWAIT_meters ;
    private int mTPS_SR_VMIN_kmph ;


    public SlipperyRoadThresholds(){
        mTPS_SR_NEW_DETECTION_TWAIT_ms = DEFAULT_TPS_SR_NEW_DETECTION_TWAIT_ms;
        mTPS_SR_NEW_DETECTION_DWAIT_meters = DEFAULT_TPS_SR_NEW_DETECTION_DWAIT_meters;
        mTPS_SR_VMIN_kmph = DEFAULT_TPS_SR_VMIN_kmph;
    }
    /**
     * Arguments go in the order time wait, distance wait, minimum speed; no range check is
     * applied, so zero or negative values are kept as given.
     */
    public SlipperyRoadThresholds(int tPS_SR_NEW_DETECTION_TWAIT_ms, int tPS_SR_NEW_DETECTION_DWAIT_meters, int tPS_SR_VMIN_kmph) {
        super();
        this.mTPS_SR_NEW_DETECTION_TWAIT_ms = tPS_SR_NEW_DETECTION_TWAIT_ms;
        this.mTPS_SR_NEW_DETECTION_DWAIT_meters = tPS_SR_NEW_DETECTION_DWAIT_meters;
        this.mTPS_SR_VMIN_kmph = tPS_SR_VMIN_kmph;
    }
    public int getTPS_SR_NEW_DETECTION_TWAIT_ms() {
        return mTPS_SR_NEW_DETECTION_TWAIT_ms;
    }
    /**
     * Each setter changes the hash, so an instance must not be mutated while it sits in a
     * hash-based collection.
     */
    public void setTPS_SR_NEW_DETECTION_TWAIT_ms(int tPS_SR_NEW_DETECTION_TWAIT_ms) {
        this.mTPS_SR_NEW_DETECTION_TWAIT_ms = tPS_SR_NEW_DETECTION_TWAIT_ms;
    }
    public int getTPS_SR_NEW_DETECTION_DWAIT_meters() {
        return mTPS_SR_NEW_DETECTION_DWAIT_meters;
    }
    public void setTPS_SR_NEW_DETECTION_DWAIT_meters(int tPS_SR_NEW_DETECTION_DWAIT_meters) {
        this.mTPS_SR_NEW_DETECTION_DWAIT_meters = tPS_SR_NEW_DETECTION_DWAIT_meters;
    }
    public int getTPS_SR_VMIN_kmph() {
        return mTPS_SR_VMIN_kmph;
    }
    public void setTPS_SR_VMIN_kmph(int tPS_SR_VMIN_kmph) {
        this.mTPS_SR_VMIN_kmph = tPS_SR_VMIN_kmph;
    }
    /**
     * With the defaults: 31 + 600 = 631, then 31 * 631 + 1000 = 20561, then 31 * 20561 + 10 =
     * 637401.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mTPS_SR_NEW_DETECTION_DWAIT_meters;
        result = prime * result + mTPS_SR_NEW_DETECTION_TWAIT_ms;
        result = prime * result + mTPS_SR_VMIN_kmph;
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SlipperyRoadThresholds other = (SlipperyRoadThresholds) obj;
        if (mTPS_SR_NEW_DETECTION_DWAIT_meters != other.mTPS_SR_NEW_DETECTION_DWAIT_meters)
            return false;
        if (mTPS_SR_NEW_DETECTION_TWAIT_ms != other.mTPS_SR_NEW_DETECTION_TWAIT_ms)
            return false;
        if (mTPS_SR_VMIN_kmph != other.mTPS_SR_VMIN_kmph)
            return false;
        return true;
    }




}
