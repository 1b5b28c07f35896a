/*
 * Carries one ThresholdInformation as an event object; the constructor replaces the instance
 * created by the field initializer.
 */
package com.ixtatia.tps.utilities;

public class ThresholdData {
    public ThresholdInformation thresholdInformation = new ThresholdInformation();
    public ThresholdData(ThresholdInformation thresholdInformation){
        this.thresholdInformation = thresholdInformation;
    }
}
