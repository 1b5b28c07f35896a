package com.norsalin.sdk.lib.vehicle;

import com.norsalin.sdk.lib.common.AbstractEnum;

/**
 * Vehicle exchange errors. Each error carries the topic it belongs to.
 *
 */
public final class VehicleError extends AbstractEnum implements IVehicleError {

	private static final String MESSAGE_TOPIC_REGISTRATION_DENIED =
			"The registration for a vehicle topic was denied, due to insufficient permissions.";

	/**
	 * 0 until setTopic is called, since getFor gets only the code.
	 */
	private int fTopic;

	private VehicleError(final int errorCode, final String errorMessage) {
		super(errorCode, errorMessage);
	}

	/**
	 * Creates a new error for the code, since each error carries its own topic; unknown codes
	 * return null.
	 */
	public static VehicleError getFor(final int errorCode) {
		switch (errorCode) {
			case IVehicleError.ID_TOPIC_REGISTRATION_DENIED:
				// A new instance on every call, so setting the topic on one error never changes
				// another.
				return new VehicleError(errorCode, MESSAGE_TOPIC_REGISTRATION_DENIED);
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

	@Override
	public int getTopic() {
		return fTopic;
	}

	public void setTopic(final int topic) {
		fTopic = topic;
	}
}
