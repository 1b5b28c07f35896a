package com.ixtatia.sdk.events;

import com.norsalin.sdk.TellTaleList;

/**
 * Vehicle signal: tell-tale states.
 */
public class SdkTellTalesState {

	/**
	 * A platform type that is null until it is assigned.
	 */
	public TellTaleList tellTales;
	public long timeStamp;
}
