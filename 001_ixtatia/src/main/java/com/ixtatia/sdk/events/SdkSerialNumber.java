package com.ixtatia.sdk.events;

/**
 * Vehicle signal: serial number of the telematics unit.
 */
public class SdkSerialNumber {

	/**
	 * Stays null until assigned, the default for an unset String field.
	 */
	public String serialNumber;
	public long timeStamp;
}
