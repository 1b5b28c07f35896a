/*
 * Mutable pair of an int code and a long timestamp. The constructor sets both, and each getter or
 * setter reads or replaces one value without checks.
 */
package com.ixtatia.tps.utilities;

/**
 * 
 * Class to define EDF HInts Model
 */
public class EDFHints {

	private int edfHint;
	
	private long timeStamp;
	
	public EDFHints(int causeCode, long timestamp) {
		edfHint = causeCode;
		timeStamp = timestamp;
	}

	public int getEdfHint() {
		return edfHint;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setEdfHint(int causeCode) {
		edfHint = causeCode;
	} 
	
	public void setTimeStamp(long timestamp) {
		timeStamp = timestamp;
	} 
}
