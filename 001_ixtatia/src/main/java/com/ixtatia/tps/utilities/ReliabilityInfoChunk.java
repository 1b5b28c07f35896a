/*
 * Holds the three integers kept for one event type: a reliability value, a reliability duration
 * and a validity duration, each settable after construction.
 */
package com.ixtatia.tps.utilities;

public class ReliabilityInfoChunk {
    private int mReliability;
    private int mReliabilityDuration;
    private int mValidityDuration;

    /**
     * Leaves all three values at 0; ReliabilityInformation.loadData uses it only when no default
     * chunk exists for a prefix.
     */
    public ReliabilityInfoChunk(){

    }
    public ReliabilityInfoChunk(int reliability ,int reliabilityDuration ,int validityDuration){
            this.mReliability=reliability;
            this.mReliabilityDuration=reliabilityDuration;
            this.mValidityDuration=validityDuration;
    }

    public int getReliability() {
        return mReliability;
    }
    public void setReliability(int reliability) {
        this.mReliability = reliability;
    }
    public int getReliabilityDuration() {
        return mReliabilityDuration;
    }
    public void setReliabilityDuration(int reliability_duration) {
        this.mReliabilityDuration = reliability_duration;
    }
    public int getValidityDuration() {
        return mValidityDuration;
    }
    public void setValidityDuration(int validity_duration) {
        this.mValidityDuration = validity_duration;
    }

}
