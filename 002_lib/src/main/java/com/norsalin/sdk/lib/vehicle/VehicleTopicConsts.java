package com.norsalin.sdk.lib.vehicle;

import com.norsalin.sdk.lib.common.OnOffState;

/**
 * The vehicle topics a client can register for, and the value type of each.
 *
 */
public final class VehicleTopicConsts {

	/** Vehicle speed in km/h (Float) */
	public static final int VEHICLE_SPEED = 1;
	/** Total distance in km (Double) */
	public static final int ODOMETER = 2;
	/** Engine speed in rpm (Integer) */
	public static final int ENGINE_SPEED = 3;
	/** Total engine run time in seconds (Long) */
	public static final int ENGINE_RUNTIME = 4;
	/** Ignition (OnOffState) */
	public static final int IGNITION = 5;
	/** Power take-off (PtoState) */
	public static final int PTO = 6;
	/** Vehicle identification number (String) */
	public static final int VIN = 7;

	/**
	 * Holds only constants and the static lookup, so it is never instantiated.
	 */
	private VehicleTopicConsts() {
	}

	/**
	 * @return the value class of the topic, or null for an unknown topic
	 */
	public static Class<?> getType(final int topic) {
		// Each topic constant needs its own case. A topic left out returns null here, the same as
		// an unknown topic.
		switch (topic) {
			case VEHICLE_SPEED:
				return Float.class;
			case ODOMETER:
				return Double.class;
			case ENGINE_SPEED:
				return Integer.class;
			case ENGINE_RUNTIME:
				return Long.class;
			case IGNITION:
				return OnOffState.class;
			case PTO:
				return PtoState.class;
			case VIN:
				return String.class;
			default:
				return null;
		}
	}
}
