package com.norsalin.sdk.lib.distraction;

import com.norsalin.sdk.lib.common.IApiError;

/**
 * Driver Distraction Errors.
 *
 */
public interface IDriverDistractionError extends IApiError {

	/* ID for event listener error */
	public static final int ID_EVENT_LISTENER_REGISTRATION_DENIED = -1;
}
