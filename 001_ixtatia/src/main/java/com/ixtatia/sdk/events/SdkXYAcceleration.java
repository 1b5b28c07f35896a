package com.ixtatia.sdk.events;

/**
 * Vehicle signal: X and Y acceleration.
 */
public class SdkXYAcceleration {

	public float xAcceleration;
	public float yAcceleration;
	/**
	 * Both axes share this single timestamp.
	 */
	public long timestamp;
}
