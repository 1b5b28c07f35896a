package com.ixtatia.sdk.events;

/**
 * Vehicle signal: vehicle speed in km/h.
 */
public class SdkVehicleSpeed {

	/**
	 * A float, so fractional km/h values are kept rather than truncated.
	 */
	public float speed;
	public long timestamp;
}
