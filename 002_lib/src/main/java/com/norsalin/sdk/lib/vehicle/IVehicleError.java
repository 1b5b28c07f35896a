package com.norsalin.sdk.lib.vehicle;

import com.norsalin.sdk.lib.common.IApiError;

/**
 * Vehicle Errors.
 *
 */
public interface IVehicleError extends IApiError {

	/* ID for topic registration error */
	public static final int ID_TOPIC_REGISTRATION_DENIED = -1;

	/**
	 * @return the topic (see {@link VehicleTopicConsts}) the error belongs to
	 */
	int getTopic();
}
