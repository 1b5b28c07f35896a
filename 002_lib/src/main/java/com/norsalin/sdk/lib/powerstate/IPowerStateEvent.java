package com.norsalin.sdk.lib.powerstate;

import com.norsalin.sdk.lib.common.OnOffState;

/**
 * Power State event.
 *
 */
public interface IPowerStateEvent {

	/**
	 * @return Power state
	 */
	OnOffState getPowerState();

	/**
	 * @return Dock state
	 */
	OnOffState getDockState();

	/**
	 * @return Ignition state
	 */
	OnOffState getIgnitionState();

	/**
	 * @return Battery level
	 */
	int getBatteryLevel();

	/**
	 * @return Event generation time
	 */
	long getTimestamp();

}
