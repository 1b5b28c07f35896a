/*
 * Receives distraction callbacks from the service over Binder and hands them to the app's callback
 * through a Handler. Each incoming call wraps its parcelable in a Message tagged WHAT_MESSAGE or
 * WHAT_ERROR. handleMessage later unwraps it and calls the matching callback method, so the
 * callback runs on the Looper thread rather than on a Binder thread.
 */
package com.norsalin.sdk.lib.android.distraction;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.norsalin.sdk.lib.android.log.Log;
import com.norsalin.sdk.lib.distraction.IDriverDistractionError;
import com.norsalin.sdk.lib.distraction.IDriverDistractionEvent;

class DriverDistractionListener extends IDriverDistractionFrontEndListener.Stub {

	private final static String TAG = "DriverDistractionListener";

	private final MessageHandler fMessageHandler;

	public DriverDistractionListener(
			IDriverDistractionClientCallback clientCallback) {
		// The no-argument Handler constructor binds to the Looper of the thread that creates this
		// listener, so construction must happen on a thread that has a Looper.
		fMessageHandler = new MessageHandler(clientCallback);
	}

	private final static int WHAT_MESSAGE = 1, WHAT_ERROR = 2;
	
	private static class MessageHandler extends Handler {
		
		private IDriverDistractionClientCallback fCallback;
		
		MessageHandler(IDriverDistractionClientCallback callback) {
			fCallback = callback;
		}
		
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			switch(msg.what){
			case WHAT_MESSAGE:
				IDriverDistractionEvent event = ((ParcelableDriverDistractionEvent) msg.obj).getEvent();
				fCallback.onDriverDistractionEvent(event);
				break;
			case WHAT_ERROR:
				IDriverDistractionError error = ((ParcelableDriverDistractionError) msg.obj).getError();
				fCallback.onError(error);
				break;
			}
		}
		
	}
	
	@Override
	public void onDriverDistractionChanged(
			ParcelableDriverDistractionEvent driverDistractionEvent)
			throws RemoteException {
		Log.d(TAG, "Driver distraction event received");
		Message msg = fMessageHandler.obtainMessage(WHAT_MESSAGE, driverDistractionEvent);
		fMessageHandler.sendMessage(msg);
	}

	@Override
	public void onError(ParcelableDriverDistractionError error)
			throws RemoteException {
		Log.d(TAG, "Driver distraction error received");
		Message msg = fMessageHandler.obtainMessage(WHAT_ERROR, error);
		fMessageHandler.sendMessage(msg);
	}

}
