/*
 * Debounced hazard warning event: the debouncer posts state 1 with the source timestamp, and state
 * 0 with timestamp 0.
 */
package com.ixtatia.tps.hazardwarningstatedebouncer;

public class SdkDebouncedHazardWarningState {

    public int state;
    public long timeStamp;
    public SdkDebouncedHazardWarningState(int state, long timeStamp){
        this.state = state;
        this.timeStamp = timeStamp;
    }
}
