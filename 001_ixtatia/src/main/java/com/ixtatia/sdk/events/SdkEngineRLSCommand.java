package com.ixtatia.sdk.events;

/**
 * Vehicle signal: engine RLS command state.
 */
public class SdkEngineRLSCommand {

	public int state;
	/**
	 * Named timeStamp, as in the switch and warning signals.
	 */
	public long timeStamp;
}
