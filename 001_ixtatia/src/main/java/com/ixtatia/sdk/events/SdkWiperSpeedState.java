package com.ixtatia.sdk.events;

/**
 * Vehicle signal: wiper speed state.
 */
public class SdkWiperSpeedState {

	public int state;
	/**
	 * Named timeStamp; the XY acceleration signal uses timestamp instead.
	 */
	public long timeStamp;
}
