package com.norsalin.sdk.lib.android.vehicle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.norsalin.sdk.lib.android.log.Log;

/**
 * Norsalin SDK client library facade to communicate with the norsalin vehicle related 
 * interfaces and services.
 */
public class VehicleClient {
	
	private static final String VEHICLE_INTENT = "com.norsalin.sdk.api.VEHICLE";
	// Service intents must be explicit since Android 5, so the middleware package is named.
	private static final String GUIDE2_PACKAGE = "com.norsalin.android.dispopilot.guide2";

	private static final String TAG = VehicleClient.class.getName();

	// singleton
	public static final VehicleClient INSTANCE = new VehicleClient();

	private IVehicleClientCallback fClientCallback;
	private VehicleServiceConnection fServiceConnection;
	private IVehicleFrontendService fFrontendService;
	private VehicleFrontendListener fFrontendListener;
	private Context fContext;
	
	private VehicleClient() {}

	/**
	 * Connects the client to the vehicle service.
	 *
	 * @param pCallback
	 *            the callback interface provided to the client for information
	 *            about the lifecycle of this client instance
	 * @param pContext
	 *            the android application context
	 * @throws VehicleClientException
	 *             if client connection failed
	 */
	public synchronized void connect(final IVehicleClientCallback pCallback, final Context pContext) throws VehicleClientException {
		// A non-null callback marks a connect in progress or done, so a second connect before
		// disconnect is rejected even if the service has not yet bound.
		if (fClientCallback != null) {
			final String msg = "Client already connected!";
			Log.w(TAG, msg);
			throw new VehicleClientException(msg);
		}
		
		Log.i(TAG, "connect");
		fClientCallback = pCallback;
		fContext = pContext;
		fServiceConnection = new VehicleServiceConnection();
		fFrontendListener = new VehicleFrontendListener(pCallback);
		
		// Binding is asynchronous; isConnected stays false until onServiceConnected sets the
		// frontend service, so topic calls made right after connect fail.
		try {
			bindService();
		} catch (final VehicleClientException e) {
			// A failed bind is released and cleared, so connect can be called again.
			disconnect();
			throw e;
		}
	}

	/**
	 * Disconnects the client from the vehicle service.
	 */
	public synchronized void disconnect() {
		Log.i(TAG, "disconnect");
		// Unregistering only happens once the binder arrived; the binding is released even if the
		// bind never completed, and the fields are cleared below so connect can be called again.
		if (isConnected()) {
			try {
				Log.d(TAG, "unregisterFromAllTopics");
				fFrontendService.unregisterFromAllTopics(fFrontendListener);
			} catch (final RemoteException e) {
				Log.e(TAG,"unregisterFromAllTopics failed", e);
			}
		}
		if (fServiceConnection != null) {
			unbindService();
		}

		// Clearing the callback also makes late service connection callbacks do nothing.
		fClientCallback = null;
		fServiceConnection = null;
		fContext = null;
		setFrontendService(null);
		this.fFrontendListener = null;
	}

	/**
	 * Getter if the {@link VehicleClient} is already connected to the vehicle service.
	 *
	 * @return <tt>true</tt> if service connection established successfully,
	 * <tt>false</tt> otherwise
	 */
	public synchronized boolean isConnected() {
		return fFrontendService != null;
	}

	/**
	 * Register for vehicle message topics. The assigned callback method will
	 * be called for any message send on one of the provided topics.
	 *  
	 * @param topics
	 *            the topics to register for
	 * @throws VehicleClientException
	 *             if register for topics failed
	 */
	public synchronized void registerForTopics(final int... topics) throws VehicleClientException {
		// Topic methods hold the lock, so disconnect cannot clear the frontend service between
		// this check and its use.
		checkConnected();
		if (topics == null || topics.length == 0) {
			String msg = "No topics specified";
			throw new VehicleClientException(msg);
		}

		try {
			// A single topic goes through the single-topic remote call; more than one uses the
			// array call.
			if (topics.length == 1) {
				fFrontendService.registerForTopic(fFrontendListener, topics[0]);
			} else {
				fFrontendService.registerForTopics(fFrontendListener, topics);
			}

		} catch (final RemoteException e) {
			throw new VehicleClientException("registerForTopics failed.", e);
		}
	}

	/**
	 * Unregister from a specific topic. The assigned callback method will no
	 * longer be called for messages send on this topic.
	 *  
	 * @param topic
	 *            the topic to remove the registration
	 * @throws VehicleClientException
	 *             if unregister from topic failed
	 */
	public synchronized void unregisterFromTopic(int topic) throws VehicleClientException {
		checkConnected();

		try {
			fFrontendService.unregisterFromTopic(fFrontendListener, topic);
		} catch (final RemoteException e) {
			throw new VehicleClientException("unregisterFromTopic failed.", e);
		}
	}

	/**
	 * Unregister from all topics the client is listening. Equates to calling
	 * unregisterFromTopic for each topic for which the client is registered.
	 *
	 * @throws VehicleClientException
	 *             if unregister from all topics failed
	 */
	public synchronized void unregisterFromAllTopics() throws VehicleClientException {
		checkConnected();

		try {
			fFrontendService.unregisterFromAllTopics(fFrontendListener);
		} catch (final RemoteException e) {
			throw new VehicleClientException("unregisterFromAllTopics failed.", e);
		}
	}

	private void bindService() throws VehicleClientException {
		Log.d(TAG, "bindService");

		try {
			// The intent names the middleware's action and package; a false return means no service
			// matched or binding was refused.
			if (!fContext.bindService(new Intent(VEHICLE_INTENT).setPackage(GUIDE2_PACKAGE), fServiceConnection,
					Context.BIND_AUTO_CREATE)) {
			
				Log.e(TAG, "VehicleService was not bound!");
				throw new VehicleClientException("Could not bind to API Service");
			}
		} catch (final SecurityException e) {
			Log.e(TAG, "Bind VehicleService failed.", e);
			throw new VehicleClientException("No permission for binding the VehicleService.", e);
		}
	}

	private void unbindService() {
		Log.d(TAG, "unbindService");
		fContext.unbindService(fServiceConnection);
	}

	private class VehicleServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(final ComponentName pClassName, final IBinder pService) {
			// Locks the singleton, the same monitor the synchronized methods use, so this cannot
			// interleave with connect or disconnect.
			synchronized (INSTANCE) {
				Log.i(TAG, "onServiceConnected: " + pClassName);
			
				// A null callback means disconnect already ran, so a late connection is ignored
				// and no service is stored.
				if (fClientCallback != null) {
					VehicleClient.this.setFrontendService(IVehicleFrontendService.Stub.asInterface(pService));
					fClientCallback.onVehicleClientConnected();
				}
			}
		}

		@Override
		public void onServiceDisconnected(final ComponentName pClassName) {
			synchronized (INSTANCE) {
				Log.i(TAG, "onServiceDisconnected: " + pClassName);
				// Cleared first, so isConnected is false and topic calls fail while the service is
				// gone.
				VehicleClient.this.setFrontendService(null);
				if (fClientCallback != null) {
					fClientCallback.onVehicleClientDisconnected();
				}
			}
		}
	}

	private synchronized void setFrontendService(final IVehicleFrontendService pFrontendService) {
		this.fFrontendService = pFrontendService;
	}

	private void checkConnected() throws VehicleClientException {
		if (!this.isConnected()) {
			String errorMsg = "checkConnected: not connected to remote service";
			Log.w(TAG, errorMsg);
			throw new VehicleClientException("Not connected to remote service");
		}
	}

}
