/*
 * Carries one ReliabilityInformation as the event object that ReliabilityInformationProvider posts
 * sticky on its event bus.
 */
package com.ixtatia.tps.utilities;

public class ReliabilityData {
    public ReliabilityInformation reliabilityInformation;

    public ReliabilityData(ReliabilityInformation reliabilityInformation) {
        this.reliabilityInformation = reliabilityInformation;
    }
}
