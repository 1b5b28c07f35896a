package com.norsalin.sdk.lib.android.distraction;

/**
 * Thrown when {@link DriverDistractionClient} fails to communicate with the
 * distraction service.
 * 
 */
public class DriverDistractionClientException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param detailMessage
	 *            detail message
	 * @param throwable
	 *            cause
	 */
	public DriverDistractionClientException(final String detailMessage,
			final Throwable throwable) {
		// Wraps the cause, for example a RemoteException from the service or a SecurityException
		// from binding.
		super(detailMessage, throwable);
	}

	/**
	 * @param detailMessage
	 *            detail message
	 */
	public DriverDistractionClientException(final String detailMessage) {
		super(detailMessage);
	}

	/**
	 * @param throwable
	 *            cause
	 */
	public DriverDistractionClientException(final Throwable throwable) {
		super(throwable);
	}
}
