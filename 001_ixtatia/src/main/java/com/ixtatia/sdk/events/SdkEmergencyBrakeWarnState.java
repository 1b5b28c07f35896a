package com.ixtatia.sdk.events;

/**
 * Vehicle signal: emergency brake warning state.
 */
public class SdkEmergencyBrakeWarnState {

	public int state;
	/**
	 * Named timestamp, unlike the timeStamp of most signals here.
	 */
	public long timestamp;
}
