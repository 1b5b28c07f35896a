package com.norsalin.sdk.lib.android.vehicle;

/**
 * Thrown when any sort of error occurs on client side.
 */
public class VehicleClientException extends Exception {
	
	/**
	 * SerialVersionUid
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor
	 */
	public VehicleClientException() {
		// Exception type for all client-side failures; remote and permission errors are wrapped as
		// the cause.
		super();
	}
	
	/**
	 * Constructs an VehicleClientException with a given message
	 * 
	 * @param msg the message of the exception
	 */
	public VehicleClientException(final String msg) {
		super(msg);
	}

	/**
	 * Constructs an VehicleClientException with a given root cause
	 * 
	 * @param cause the throwable as root cause
	 */
	public VehicleClientException(final Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs an VehicleClientException with a given root cause and a message
	 * 
	 * @param msg the message of the exception
	 * @param cause the throwable as root cause
	 */
	public VehicleClientException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
}
