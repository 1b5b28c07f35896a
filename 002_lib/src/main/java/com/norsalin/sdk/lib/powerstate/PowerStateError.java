/*
 * Power-state errors are shared constants with the codes -1, -2 and -3. Each stores its code as
 * the AbstractEnum value and its message as the name. getFor maps a code back to its constant, and
 * the IApiError getters read those fields.
 */
package com.norsalin.sdk.lib.powerstate;

import com.norsalin.sdk.lib.common.AbstractEnum;

/**
 * Power State exchange errors.
 *
 */
public class PowerStateError extends AbstractEnum implements IPowerStateError {

	public static final PowerStateError EVENT_LISTENER_REGISTRATION_DENIED = new PowerStateError(IPowerStateError.ID_EVENT_LISTENER_REGISTRATION_DENIED,
			"The registration of a PowerStateEvent listener was denied, due to insufficient permissions.");

	/**
	 * These codes are literals, not interface constants.
	 */
	public static final PowerStateError RTC_WAKUP_REGISTRATION_DENIED = new PowerStateError(-2,
			"The registration of a RTC Wakeup was denied, due to insufficient permissions.");

	public static final PowerStateError SUSPEND_VETO_REGISTRATION_DENIED = new PowerStateError(-3,
			"The registration of a suspend veto was denied, due to insufficient permissions.");

	/**
	 * The constructor is private, so the three constants above are the only instances.
	 */
	private PowerStateError(final int code, final String message) {
		super(code, message);
	}

	/**
	 * Unknown codes return null.
	 */
	public static PowerStateError getFor(final int errorCode) {
		// The -2 and -3 cases must stay in step with the literals passed to the constructors
		// above, since nothing in the code ties them together.
		switch (errorCode) {
			case IPowerStateError.ID_EVENT_LISTENER_REGISTRATION_DENIED:
				return EVENT_LISTENER_REGISTRATION_DENIED;
			case -2:
				return RTC_WAKUP_REGISTRATION_DENIED;
			case -3:
				return SUSPEND_VETO_REGISTRATION_DENIED;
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
