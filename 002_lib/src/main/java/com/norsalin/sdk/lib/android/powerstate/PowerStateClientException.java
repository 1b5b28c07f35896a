/*
 * Checked exception that carries an optional detail message and cause, passing each one straight
 * to the matching Exception constructor.
 */
package com.norsalin.sdk.lib.android.powerstate;

public class PowerStateClientException extends Exception {
	private static final long serialVersionUID = 1L;

	public PowerStateClientException() {
	}

	public PowerStateClientException(final String detailMessage) {
		super(detailMessage);
	}

	public PowerStateClientException(final Throwable throwable) {
		super(throwable);
	}

	public PowerStateClientException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}
}
