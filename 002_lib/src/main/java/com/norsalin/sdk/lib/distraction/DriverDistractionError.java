/*
 * Each driver-distraction error is a single shared constant. Its AbstractEnum value holds the
 * error code and its name holds the full message, so the IApiError getters just read those two
 * fields back.
 */
package com.norsalin.sdk.lib.distraction;

import com.norsalin.sdk.lib.common.AbstractEnum;

/**
 * Driver Distraction exchange errors.
 *
 */
public final class DriverDistractionError extends AbstractEnum implements IDriverDistractionError {

	public static final DriverDistractionError EVENT_LISTENER_REGISTRATION_DENIED = new DriverDistractionError(IDriverDistractionError.ID_EVENT_LISTENER_REGISTRATION_DENIED,
			"The registration of a DriverDistractionEvent listener was denied, due to insufficient permissions.");

	private DriverDistractionError(final int errorCode, final String errorMessage) {
		super(errorCode, errorMessage);
	}

	/**
	 * Only ID_EVENT_LISTENER_REGISTRATION_DENIED (-1) is recognised. Any other code returns null,
	 * so callers must check the result.
	 */
	public static DriverDistractionError getFor(final int errorCode) {
		switch (errorCode) {
			case IDriverDistractionError.ID_EVENT_LISTENER_REGISTRATION_DENIED:
				return EVENT_LISTENER_REGISTRATION_DENIED;
			default:
				return null;
		}
	}

	/**
	 * @see IApiError#getErrorCode()
	 */
	public int getErrorCode() {
		return getValue();
	}

	/**
	 * @see IApiError#getErrorMessage()
	 */
	public String getErrorMessage() {
		return getName();
	}
}
