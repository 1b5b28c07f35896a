package com.ixtatia.sdk.events;

/**
 * Vehicle signal: ABS2 active state.
 */
public class SdkABS2ActiveState {

	public int state;
	/**
	 * Named timestamp, while most signal classes here use timeStamp.
	 */
	public long timestamp;
}
