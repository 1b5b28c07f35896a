package com.ixtatia.sdk.events;

/**
 * Vehicle signal: crash event state (1 crash, 0 none).
 */
public class SdkCrashEventState {

	public int state;
	/**
	 * Named timeStamp, while the ABS2 and speed signals use timestamp.
	 */
	public long timeStamp;
}
