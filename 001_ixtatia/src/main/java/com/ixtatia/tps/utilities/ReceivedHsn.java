/*
 * Holds one received message's cause code, position, generation time, validity duration, id and
 * distance to the vehicle. Its natural order is by that distance, so sorting a list of them puts
 * the nearest first. Equality and hashing cover every field except messageId, so two messages with
 * different ids but identical data are equal.
 */
package com.ixtatia.tps.utilities;

public class ReceivedHsn implements Comparable<ReceivedHsn> {
    public int causeCode;
    public double hsnmLatitude;
    public double hsnmLongitude;
    public long generationTimeStamp;
    /**
     * The only field compareTo reads, and the only one with a setter, so it can change after
     * construction.
     */
    public double approachDistance;
    public long validityDuration;
    public String messageId;

    /**
     * Basic HSN information container
     * @param causeCode
     * @param generationTimeStamp
     * @param hsnmLatitude
     * @param hsnmLongitude
     * @param approachDistance
     * @param validityDuration
     * @param messageId
     */
    public ReceivedHsn(int causeCode,long generationTimeStamp,double hsnmLatitude,double hsnmLongitude , double approachDistance,long validityDuration, String messageId) {
        this.generationTimeStamp = generationTimeStamp;
        this.causeCode = causeCode;
        this.hsnmLatitude = hsnmLatitude;
        this.hsnmLongitude = hsnmLongitude;
        this.approachDistance = approachDistance;
        this.validityDuration=validityDuration;
        this.messageId=messageId;
    }

    @Override
    public int compareTo(ReceivedHsn o) {
        // Ascending: a distance of 120.0 sorts before 450.0. A NaN distance fails both tests and
        // compares as 0 to everything, and equal distances give 0 whatever the other fields hold.
        if (this.approachDistance < o.approachDistance)
            return -1;
        else if (this.approachDistance > o.approachDistance)
            return 1;
        else
            return 0;
    }

    public double getApproachDistance() {
        return approachDistance;
    }

    /**
     * Changing the distance of an object already held in a sorted collection or a hash-based set
     * breaks its ordering or lookup, since both compareTo and hashCode use this field.
     */
    public void setApproachDistance(double approachDistance) {
        this.approachDistance = approachDistance;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(approachDistance);
        // temp ^ (temp >>> 32) folds the 64-bit pattern into 32 bits so both halves affect the
        // hash.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + causeCode;
        temp = Double.doubleToLongBits(hsnmLatitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(hsnmLongitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + (int) (generationTimeStamp ^ (generationTimeStamp >>> 32));
        result = prime * result + (int) (validityDuration ^ (validityDuration >>> 32));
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
        ReceivedHsn other = (ReceivedHsn) obj;
        // Comparing bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0 unequal, matching
        // hashCode.
        if (Double.doubleToLongBits(approachDistance) != Double.doubleToLongBits(other.approachDistance))
            return false;
        if (causeCode != other.causeCode)
            return false;
        if (Double.doubleToLongBits(hsnmLatitude) != Double.doubleToLongBits(other.hsnmLatitude))
            return false;
        if (Double.doubleToLongBits(hsnmLongitude) != Double.doubleToLongBits(other.hsnmLongitude))
            return false;
        if (generationTimeStamp != other.generationTimeStamp)
            return false;
        if (validityDuration != other.validityDuration)
            return false;
        return true;
    }
}
