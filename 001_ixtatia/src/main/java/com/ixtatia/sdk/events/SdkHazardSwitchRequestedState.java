package com.ixtatia.sdk.events;

/**
 * Vehicle signal: requested state of the hazard switch.
 */
public class SdkHazardSwitchRequestedState {

	public int state;
	/**
	 * Named timeStamp, not timestamp as in the ABS2 signal.
	 */
	public long timeStamp;
}
