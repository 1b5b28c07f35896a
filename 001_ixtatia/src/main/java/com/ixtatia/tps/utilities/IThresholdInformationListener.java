/*
 * Callback contract for receiving a replacement ThresholdInformation object.
 */
package com.ixtatia.tps.utilities;

public interface IThresholdInformationListener {
    void onThresholdInformationUpdate(ThresholdInformation thresholdInformation);
}
