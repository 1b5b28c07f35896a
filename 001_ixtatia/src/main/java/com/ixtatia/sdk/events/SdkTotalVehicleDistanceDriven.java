package com.ixtatia.sdk.events;

/**
 * Vehicle signal: total distance driven in meters.
 */
public class SdkTotalVehicleDistanceDriven {

	/**
	 * A long holds totals past the int limit of about 2.1 million km.
	 */
	public long totalDiatance;
	public long timeStamp;
}
