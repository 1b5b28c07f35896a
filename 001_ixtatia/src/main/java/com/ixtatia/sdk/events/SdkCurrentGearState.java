package com.ixtatia.sdk.events;

/**
 * Vehicle signal: current gear.
 */
public class SdkCurrentGearState {

	public int currGear;
	/**
	 * Named timeStamp; the gear value is held in currGear, not state.
	 */
	public long timeStamp;
}
