package com.ixtatia.sdk.events;

/**
 * Vehicle signal: requested state of the rear fog light switch.
 */
public class SdkFogLightSwitchRearRequestedState {

	public int state;
	/**
	 * Named timeStamp; keep this exact spelling wherever fields are read.
	 */
	public long timeStamp;
}
