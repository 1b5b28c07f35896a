package com.norsalin.sdk.lib.android.powerstate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.norsalin.sdk.lib.android.log.Log;

/**
 * The client for the PowerStateService
 */
public final class PowerStateClient
{
	private static final String TAG = PowerStateClient.class.getName();
	private static final String POWERSTATE_INTENT = "com.norsalin.sdk.api.POWER_STATE";
	// Service intents must be explicit since Android 5, so the middleware package is named.
	private static final String GUIDE2_PACKAGE = "com.norsalin.android.dispopilot.guide2";

	// members needed for the service connection
	private Context fContext;
	private PowerStateServiceConnection fServiceConnection;

	// the client callback
	private IPowerStateClientCallback fClientCallback;

	// stuff for interprocess-communication
	private IPowerStateFrontendService fFrontendService;
	private PowerStateFrontendListener fFrontendListener;

	private PowerStateClient()
	{
	}

	/**
	 * Process-wide singleton. The synchronized methods and the connection callbacks all lock on
	 * this instance, so connection state changes share one monitor.
	 */
	public static final PowerStateClient INSTANCE = new PowerStateClient();

	public synchronized void connect(IPowerStateClientCallback clientCallback, Context context)
			throws PowerStateClientException
	{
		// Only one client callback is held at a time. connect works again only after disconnect
		// has cleared it.
		if (fClientCallback != null)
		{
			Log.w(TAG, "Client already connected!");
			throw new PowerStateClientException("Client already connected!");
		}
		Log.i(TAG, "connect");
		fClientCallback = clientCallback;
		// Keeps the application context so the binding is not tied to the lifetime of the caller's
		// context.
		fContext = context.getApplicationContext();
		fServiceConnection = new PowerStateServiceConnection();
		fFrontendListener = new PowerStateFrontendListener(clientCallback);

		// Being connected is reported later through onServiceConnected, not on return. isConnected
		// stays false until then. If binding throws, the binding is released and the fields set
		// above are cleared, so connect can be called again.
		try
		{
			bindService();
		}
		catch (PowerStateClientException e)
		{
			disconnect();
			throw e;
		}
	}

	public synchronized void disconnect()
	{
		Log.i(TAG, "disconnect");

		// The one-way unregisterAll is sent once a service was delivered, before unbinding, so the
		// service drops this listener. The binding is released even if no service came yet.
		if (isConnected())
		{
			try
			{
				Log.d(TAG, "unregisterAll");
				fFrontendService.unregisterAll(fFrontendListener);
			}
			catch (RemoteException e)
			{
				Log.e(TAG, "unregisterAll failed", e);
			}
		}
		if (fServiceConnection != null)
		{
			unbindService();
		}

		// Clearing the callback lets a later connect succeed and makes a late onServiceConnected
		// ignore the connection.
		fClientCallback = null;
		fServiceConnection = null;
		fContext = null;
		setFrontendService(null);
		fFrontendListener = null;

	}

	public synchronized boolean isConnected()
	{
		return fFrontendService != null;
	}

	public synchronized void registerPowerStateEventListener() throws PowerStateClientException
	{
		checkConnected();
		try
		{
			fFrontendService.registerPowerStateEventListener(fFrontendListener);
		}
		catch (RemoteException e)
		{
			throw new PowerStateClientException("Register power state event listener failed.", e);
		}
	}

	public synchronized void unregisterPowerStateEventListener() throws PowerStateClientException
	{
		checkConnected();
		try
		{
			fFrontendService.unregisterPowerStateEventListener(fFrontendListener);
		}
		catch (RemoteException e)
		{
			throw new PowerStateClientException("Unregister power state event listener failed.", e);
		}
	}

	private void bindService() throws PowerStateClientException
	{
		Log.d(TAG, "bindService");

		try
		{
			if (!fContext.bindService(new Intent(POWERSTATE_INTENT).setPackage(GUIDE2_PACKAGE), fServiceConnection, Context.BIND_AUTO_CREATE))
			{
				Log.e(TAG, "PowerStateService could not be bound!");
				throw new PowerStateClientException("Could not bind to API Service!");
			}
		}
		catch (SecurityException e)
		{
			Log.e(TAG, "Bind PowerStateService failed.", e);
			throw new PowerStateClientException("No permission for binding the PowerStateService.", e);
		}
	}

	private synchronized void setFrontendService(IPowerStateFrontendService frontendService)
	{
		this.fFrontendService = frontendService;
	}

	private void unbindService()
	{
		Log.d(TAG, "unbindService");
		fContext.unbindService(fServiceConnection);
	}

	private void checkConnected() throws PowerStateClientException
	{
		if (!isConnected())
		{
			Log.w(TAG, "checkConnected: not connected to remote service");
			throw new PowerStateClientException("Not connected to remote service");
		}
	}

	private class PowerStateServiceConnection implements ServiceConnection
	{

		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			synchronized (PowerStateClient.INSTANCE)
			{
				Log.i(TAG, "onServiceConnected: " + className);
				// A connection that arrives after disconnect has cleared the callback is ignored,
				// leaving the client disconnected.
				if (fClientCallback != null)
				{
					setFrontendService(IPowerStateFrontendService.Stub.asInterface(service));

					fClientCallback.onPowerStateClientConnected();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			synchronized (PowerStateClient.INSTANCE)
			{
				Log.i(TAG, "onServiceDisconnected: " + className);

				// Cleared first, so calls fail with "Not connected" while the service is gone.
				setFrontendService(null);
				if (fClientCallback != null)
				{
					fClientCallback.onPowerStateClientDisconnected();
				}
			}
		}
	}
}
