package com.norsalin.sdk.lib.powerstate;

import com.norsalin.sdk.lib.common.IApiError;

/**
 * Power State Errors.
 *
 */
public interface IPowerStateError extends IApiError {

	/* ID for event listener error */
	public static final int ID_EVENT_LISTENER_REGISTRATION_DENIED = -1;
}
