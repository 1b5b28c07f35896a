package com.ixtatia.sdk.events;

/**
 * Vehicle signal: tire pressure state.
 */
public class SdkTirePressureState {

	public int state;
	/**
	 * Named timeStamp; the speed and braking signals spell it timestamp.
	 */
	public long timeStamp;
}
