package com.ixtatia.sdk.events;

import com.norsalin.sdk.GPSData;

/**
 * Vehicle signal: GPS position.
 */
public class SdkPosition {

	public GPSData mGPSData;
	/**
	 * Both fields carry an m prefix, unlike every other signal class.
	 */
	public long mTimeStamp;
}
