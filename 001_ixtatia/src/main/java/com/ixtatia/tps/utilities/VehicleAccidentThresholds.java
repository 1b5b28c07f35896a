/*
 * Holds six mutable integer tuning values for vehicle accident handling. The no-argument
 * constructor starts each one at its public default, and only its setter changes it afterwards.
 * equals and hashCode both use all six fields, so two instances holding the same values are equal,
 * and comparing against a fresh instance shows whether any value was changed. toString prints all
 * six under their names.
 */
package com.ixtatia.tps.utilities;

/**
 * Vehicle accident tuning values with built-in defaults; value equality covers all six fields.
 */
public class VehicleAccidentThresholds {

    /** Min time in ms between two new vehicle accident detections */
    public static final int DEFAULT_TPS_VA_NEW_DETECTION_TWAIT_ms = 1;
    /** Min distance in meters between two new vehicle accident detections */
    public static final int DEFAULT_TPS_VA_NEW_DETECTION_DWAIT_meters = 1000;
    /** Max distance in meters driven before a detected accident may be cancelled */
    public static final int DEFAULT_TPS_VA_VALID_DMAX_meters = 500;
    /** Min time in ms before a detected accident may be cancelled */
    public static final int DEFAULT_TPS_VA_VALID_TMIN_ms = 600000;
    /** Max time in ms a detected accident stays valid */
    public static final int DEFAULT_TPS_VA_VALID_TMAX_ms = 7200000;
    /** Proportion in percent of the validity after which an update is sent */
    public static final int DEFAULT_TPS_VA_UPDATE_PROPORTION = 80;

    /**
     * Time and distance waits between two new detections; they start at 1 ms and 1000 m.
     */
    private int mTPS_VA_NEW_DETECTION_TWAIT_ms;
    private int mTPS_VA_NEW_DETECTION_DWAIT_meters;
    /**
     * Validity limits for a detection. They start at 500 m driven, at least 600000 ms (ten
     * minutes), and at most 7200000 ms (two hours).
     */
    private int mTPS_VA_VALID_DMAX_meters;
    private int mTPS_VA_VALID_TMIN_ms;
    private int mTPS_VA_VALID_TMAX_ms;
    /**
     * A whole percent, so the default of 80 stands for 0.8.
     */
    private int mTPS_VA_UPDATE_PROPORTION;

    /**
     * Starts every value at its default, so any two instances built here and never changed are
     * equal.
     */
    public VehicleAccidentThresholds() {
        mTPS_VA_NEW_DETECTION_TWAIT_ms = DEFAULT_TPS_VA_NEW_DETECTION_TWAIT_ms;
        mTPS_VA_NEW_DETECTION_DWAIT_meters = DEFAULT_TPS_VA_NEW_DETECTION_DWAIT_meters;
        mTPS_VA_VALID_DMAX_meters = DEFAULT_TPS_VA_VALID_DMAX_meters;
        mTPS_VA_VALID_TMIN_ms = DEFAULT_TPS_VA_VALID_TMIN_ms;
        mTPS_VA_VALID_TMAX_ms = DEFAULT_TPS_VA_VALID_TMAX_ms;
        mTPS_VA_UPDATE_PROPORTION = DEFAULT_TPS_VA_UPDATE_PROPORTION;
    }

    public int getTPS_VA_NEW_DETECTION_TWAIT_ms() {
        return mTPS_VA_NEW_DETECTION_TWAIT_ms;
    }

    /**
     * Like every setter here, this one takes any int, including negatives and zero, without a
     * range check.
     */
    public void setTPS_VA_NEW_DETECTION_TWAIT_ms(int TPS_VA_NEW_DETECTION_TWAIT_ms) {
        this.mTPS_VA_NEW_DETECTION_TWAIT_ms = TPS_VA_NEW_DETECTION_TWAIT_ms;
    }

    public int getTPS_VA_NEW_DETECTION_DWAIT_meters() {
        return mTPS_VA_NEW_DETECTION_DWAIT_meters;
    }

    public void setTPS_VA_NEW_DETECTION_DWAIT_meters(int TPS_VA_NEW_DETECTION_DWAIT_meters) {
        this.mTPS_VA_NEW_DETECTION_DWAIT_meters = TPS_VA_NEW_DETECTION_DWAIT_meters;
    }

    public int getTPS_VA_VALID_DMAX_meters() {
        return mTPS_VA_VALID_DMAX_meters;
    }

    public void setTPS_VA_VALID_DMAX_meters(int TPS_VA_VALID_DMAX_meters) {
        this.mTPS_VA_VALID_DMAX_meters = TPS_VA_VALID_DMAX_meters;
    }

    public int getTPS_VA_VALID_TMIN_ms() {
        return mTPS_VA_VALID_TMIN_ms;
    }

    public void setTPS_VA_VALID_TMIN_ms(int TPS_VA_VALID_TMIN_ms) {
        this.mTPS_VA_VALID_TMIN_ms = TPS_VA_VALID_TMIN_ms;
    }

    public int getTPS_VA_VALID_TMAX_ms() {
        return mTPS_VA_VALID_TMAX_ms;
    }

    public void setTPS_VA_VALID_TMAX_ms(int TPS_VA_VALID_TMAX_ms) {
        this.mTPS_VA_VALID_TMAX_ms = TPS_VA_VALID_TMAX_ms;
    }

    public int getTPS_VA_UPDATE_PROPORTION() {
        return mTPS_VA_UPDATE_PROPORTION;
    }

    public void setTPS_VA_UPDATE_PROPORTION(int TPS_VA_UPDATE_PROPORTION) {
        this.mTPS_VA_UPDATE_PROPORTION = TPS_VA_UPDATE_PROPORTION;
    }

    @Override
    public int hashCode() {
        // Folds each field in declaration order as result = 31 * result + field, starting from 1.
        // With the defaults, the first step gives 31 * 1 + 1 = 32. Int overflow in later steps
        // simply wraps, so the result stays deterministic.
        final int prime = 31;
        int result = 1;
        result = prime * result + mTPS_VA_NEW_DETECTION_TWAIT_ms;
        result = prime * result + mTPS_VA_NEW_DETECTION_DWAIT_meters;
        result = prime * result + mTPS_VA_VALID_DMAX_meters;
        result = prime * result + mTPS_VA_VALID_TMIN_ms;
        result = prime * result + mTPS_VA_VALID_TMAX_ms;
        result = prime * result + mTPS_VA_UPDATE_PROPORTION;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing the exact classes, rather than using instanceof, means a subclass instance
        // never equals a base instance, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        VehicleAccidentThresholds other = (VehicleAccidentThresholds) obj;
        // Compares the fields in the same order hashCode folds them; the first difference found
        // makes the result false.
        if (mTPS_VA_NEW_DETECTION_TWAIT_ms != other.mTPS_VA_NEW_DETECTION_TWAIT_ms)
            return false;
        if (mTPS_VA_NEW_DETECTION_DWAIT_meters != other.mTPS_VA_NEW_DETECTION_DWAIT_meters)
            return false;
        if (mTPS_VA_VALID_DMAX_meters != other.mTPS_VA_VALID_DMAX_meters)
            return false;
        if (mTPS_VA_VALID_TMIN_ms != other.mTPS_VA_VALID_TMIN_ms)
            return false;
        if (mTPS_VA_VALID_TMAX_ms != other.mTPS_VA_VALID_TMAX_ms)
            return false;
        if (mTPS_VA_UPDATE_PROPORTION != other.mTPS_VA_UPDATE_PROPORTION)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Uses the names without the m prefix, so the output reads like the setter names.
        return "VehicleAccidentThresholds [TPS_VA_NEW_DETECTION_TWAIT_ms=" + mTPS_VA_NEW_DETECTION_TWAIT_ms + ", TPS_VA_NEW_DETECTION_DWAIT_meters=" + mTPS_VA_NEW_DETECTION_DWAIT_meters + ", TPS_VA_VALID_DMAX_meters=" + mTPS_VA_VALID_DMAX_meters + ", TPS_VA_VALID_TMIN_ms=" + mTPS_VA_VALID_TMIN_ms + ", TPS_VA_VALID_TMAX_ms=" + mTPS_VA_VALID_TMAX_ms + ", TPS_VA_UPDATE_PROPORTION=" + mTPS_VA_UPDATE_PROPORTION + "]";
    }
}
