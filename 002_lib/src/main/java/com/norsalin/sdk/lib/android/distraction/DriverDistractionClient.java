package com.norsalin.sdk.lib.android.distraction;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.norsalin.sdk.lib.android.log.Log;

/**
 * This class gives programmatic access to the distraction algorithm. It allows
 * to receive updates about the user's driving state.
 * 
 */
public class DriverDistractionClient {

	private static final String TAG = DriverDistractionClient.class.getName();
	private static final String DISTRACTION_INTENT = "com.norsalin.sdk.api.DRIVER_DISTRACTION";
	// Service intents must be explicit since Android 5, so the middleware package is named.
	private static final String GUIDE2_PACKAGE = "com.norsalin.android.dispopilot.guide2";

	private IDriverDistractionClientCallback fClientCallback;
	private DriverDistractionServiceConnection fServiceConnection;
	private IDriverDistractionFrontEndListener fDistractionListener;
	private IDriverDistractionFrontEndService fDistractionService;
	private Context fContext;

	/**
	 * Singleton.
	 */
	public static final DriverDistractionClient INSTANCE = new DriverDistractionClient();

	/**
	 * Private/empty constructor.
	 */
	private DriverDistractionClient() {
		// empty
	}

	/**
	 * Connects to the driver distraction service. Listener must implement
	 * {@link IDriverDistractionClientCallback}.
	 * 
	 * @param clientCallback
	 *            callback used to access results.
	 * @param context
	 *            Context
	 * @throws DriverDistractionClientException
	 *             when connection to service failed
	 */
	public synchronized void connect(
			final IDriverDistractionClientCallback clientCallback,
			final Context context) throws DriverDistractionClientException {
		Log.i(TAG, "Initialize DriverDistractionClient");
		// A non-null callback marks the client as connected or connecting; only disconnect clears
		// it and allows connect again.
		if (fClientCallback != null) {
			throw new DriverDistractionClientException(
					"Client already initialzed!");
		}
		fClientCallback = clientCallback;
		fServiceConnection = new DriverDistractionServiceConnection();
		// The listener's handler is created here, on the caller's thread, so connect must run on a
		// thread with a Looper.
		fDistractionListener = new DriverDistractionListener(fClientCallback);
		fContext = context.getApplicationContext();
		// Binding is asynchronous: the service is usable only after onServiceConnected stores it,
		// not when this returns.
		try {
			bindService();
		} catch (DriverDistractionClientException e) {
			// A failed bind is released and cleared, so connect can be called again.
			disconnect();
			throw e;
		}
	}

	/**
	 * Disconnects from driver distraction service. Unregisters the client as
	 * listener, if necessary.
	 */
	public synchronized void disconnect() {
		Log.i(TAG, "Dispose DriverDistractionClient");
		// When not connected, unregister throws and only a warning is logged, so disconnect works
		// in any state.
		try {
			unregisterDriverDistractionListener();
		} catch (DriverDistractionClientException e) {
			Log.w(TAG, "Could not unregister listener");
		}
		// The binding is released whether or not the service has connected yet or is still alive.
		if (fServiceConnection != null) {
			unbindService();
		}
		fClientCallback = null;
		fServiceConnection = null;
		fDistractionListener = null;
		fContext = null;
		fDistractionService = null;
	}

	/**
	 * Returns true if this client is connected to the service.
	 * 
	 * @return true if this client is connected to the service.
	 */
	public synchronized boolean isConnected() {
		return fDistractionService != null;
	}

	/**
	 * Registers this client as a listener. Use
	 * {@link #connect(IDriverDistractionClientCallback, Context)} to initialize
	 * the client first.
	 * 
	 * @throws DriverDistractionClientException
	 *             If communication to the service failed or the client was not
	 *             initialized yet.
	 */
	public synchronized void registerDriverDistractionListener()
			throws DriverDistractionClientException {
		Log.i(TAG, "Register DriverDistractionListener");
		// Throws until onServiceConnected has stored the service.
		checkServiceBound();
		try {
			fDistractionService
					.registerDriverDistractionListener(fDistractionListener);
		} catch (RemoteException e) {
			throw new DriverDistractionClientException(e);
		}
	}

	/**
	 * Unregisters this client as a listener. Use
	 * {@link #connect(IDriverDistractionClientCallback, Context)} to
	 * initialize the client first.
	 * 
	 * @throws DriverDistractionClientException
	 *             If communication to the service failed or the client was not
	 *             initialized yet.
	 */
	public synchronized void unregisterDriverDistractionListener()
			throws DriverDistractionClientException {
		Log.i(TAG, "Unregister DriverDistractionListener");
		checkServiceBound();
		try {
			fDistractionService
					.unregisterDriverDistractionListener(fDistractionListener);
		} catch (RemoteException e) {
			throw new DriverDistractionClientException(e);
		}
	}

	private void bindService() throws DriverDistractionClientException {
		Log.d(TAG, "Binding IDriverDistService");
		try {
			// BIND_AUTO_CREATE starts the service if needed; false means no matching service could
			// be bound.
			if (!fContext.bindService(new Intent(DISTRACTION_INTENT).setPackage(GUIDE2_PACKAGE),
					fServiceConnection, Context.BIND_AUTO_CREATE)) {
				Log.e(TAG, "DistractionService was not bound!");
				throw new DriverDistractionClientException(
						"Could not bind to API Service!");
			}
		} catch (SecurityException e) {
			// A missing permission to bind surfaces as a SecurityException and is rethrown as the
			// client exception.
			Log.e(TAG, "bind to DriverDistraction failed.", e);
			throw new DriverDistractionClientException("No permission to bind to DriverDistractionService.", e);
		}
	}

	private void unbindService() {
		fContext.unbindService(fServiceConnection);
	}

	private void checkServiceBound() throws DriverDistractionClientException {
		if (!isConnected()) {
			throw new DriverDistractionClientException("Client not ready!");
		}
	}

	private class DriverDistractionServiceConnection implements
			ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// Locks the singleton, the same monitor the synchronized methods use, because these
			// callbacks arrive separately from client calls.
			synchronized (DriverDistractionClient.INSTANCE) {
				Log.i(TAG, "onServiceConnected: " + className);
				// A connection arriving after disconnect cleared the callback is ignored and the
				// service is not stored.
				if (fClientCallback != null) {
					setDistractionService(IDriverDistractionFrontEndService.Stub
							.asInterface(binder));
					fClientCallback.onDriverDistractionClientConnected();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			synchronized (DriverDistractionClient.INSTANCE) {
				Log.i(TAG, "onServiceDisconnected: " + className);
				// Cleared first so register and unregister fail with "Client not ready!" while the
				// service is gone.
				setDistractionService(null);
				if (fClientCallback != null) {
					fClientCallback.onDriverDistractionClientDisconnected();
				}
			}
		}
	}

	private synchronized void setDistractionService(
			IDriverDistractionFrontEndService distractionService) {
		fDistractionService = distractionService;
	}
}
