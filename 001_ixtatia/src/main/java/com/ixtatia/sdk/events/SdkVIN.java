package com.ixtatia.sdk.events;

/**
 * Vehicle signal: vehicle identification number.
 */
public class SdkVIN {

	/**
	 * Stays null until assigned, the default for an unset String field.
	 */
	public String vin;
	public long timeStamp;
}
