package com.norsalin.sdk.lib.android.distraction;

import com.norsalin.sdk.lib.distraction.IDriverDistractionError;
import com.norsalin.sdk.lib.distraction.IDriverDistractionEvent;

/**
 * Implemented by the app. onError and onDriverDistractionEvent arrive through the listener's
 * handler on the thread that called connect; the connection callbacks come from the service
 * connection.
 */
public interface IDriverDistractionClientCallback {

	/**
	 * Is called when the client has been connected to the service.
	 * 
	 */
	public void onDriverDistractionClientConnected();

	/**
	 * Is called when the connection to the service has been lost.
	 */
	public void onDriverDistractionClientDisconnected();
	
	/**
	 * an error occurred.
	 * 
	 * @param error
	 *            new error information
	 */
	public void onError(IDriverDistractionError error);

	/**
	 * A new driver distraction event occurred.
	 * 
	 * @param driverDistractionEvent
	 *            new driver distraction event
	 */
	public void onDriverDistractionEvent(IDriverDistractionEvent driverDistractionEvent);

}
