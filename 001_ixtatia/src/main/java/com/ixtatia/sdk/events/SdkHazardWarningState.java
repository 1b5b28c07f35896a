package com.ixtatia.sdk.events;

/**
 * Vehicle signal: hazard warning light state.
 */
public class SdkHazardWarningState {

	public int state;
	/**
	 * Named timeStamp, matching the hazard switch signal's spelling.
	 */
	public long timeStamp;
}
