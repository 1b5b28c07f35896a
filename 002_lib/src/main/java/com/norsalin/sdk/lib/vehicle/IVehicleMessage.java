package com.norsalin.sdk.lib.vehicle;

/**
 * Vehicle message: a value of the type its topic defines (see {@link VehicleTopicConsts}).
 *
 */
public interface IVehicleMessage {

	/**
	 * @return the topic of the message
	 */
	int getTopic();

	/**
	 * @return the value, or null when missing
	 */
	Object getValue();

	/**
	 * @return the timestamp of the value
	 */
	long getTimestamp();

	/**
	 * @return {@link ValidState} valid state of the value
	 */
	ValidState getValidState();
}
