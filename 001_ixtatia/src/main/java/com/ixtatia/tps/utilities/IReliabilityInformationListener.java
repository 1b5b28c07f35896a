/*
 * Callback contract for receiving a replacement ReliabilityInformation object.
 */
package com.ixtatia.tps.utilities;

public interface IReliabilityInformationListener {
    void onReliabilityInformationUpdate(ReliabilityInformation reliabilityInformation);
}
