/*
 * Receives calls from the vehicle service over the binder and passes each message or error to the
 * client callback through a Handler. The Handler is made with the looper of the thread that builds
 * this listener, so the callback runs on that thread, not the binder thread. Each message's what
 * code tells the two payload types apart.
 */
package com.norsalin.sdk.lib.android.vehicle;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.norsalin.sdk.lib.android.log.Log;

/**
 * Internal implementation of the IVehicleFrontendListener interface.
 */
final class VehicleFrontendListener extends IVehicleFrontendListener.Stub {

	private static final String TAG = "VehicleFrontendListener";

	/**
	 * Reserved what code that marks an error; every other what value is taken as a topic.
	 */
	private static final int WHAT_ERROR = -1000;

	private static class MessageHandler extends Handler {

		private final IVehicleClientCallback fClientCallback;

		MessageHandler(final IVehicleClientCallback pClientCallback) {
			this.fClientCallback = pClientCallback;
		}

		@Override
		public void handleMessage(final Message pMsg) {
			Log.i(TAG, "handleMessage: " + pMsg);

			// With a null callback, queued messages are dropped.
			if (fClientCallback != null) {
				
				if (WHAT_ERROR == pMsg.what) {
					final ParcelableVehicleError parcelError = (ParcelableVehicleError) pMsg.obj;
					fClientCallback.onError(parcelError.getError());
					
				} else {
					final ParcelableVehicleMessage parcelMessage = (ParcelableVehicleMessage) pMsg.obj;
					fClientCallback.handleVehicleMessage(parcelMessage.getData());
				}
			}
		}
	}

	private final MessageHandler fHandler;

	public VehicleFrontendListener(final IVehicleClientCallback pClientCallback) {
		this.fHandler = new MessageHandler(pClientCallback);
	}

	@Override
	public void handleVehicleMessage(final ParcelableVehicleMessage pVehicleMessageParcel) throws RemoteException {
		Log.i(TAG, "handleVehicleMessage: " + pVehicleMessageParcel.getData());

		// The topic becomes the message's what code and the whole parcel its obj, which
		// handleMessage casts back.
		final Message msg = fHandler.obtainMessage(pVehicleMessageParcel.getTopic(),
				pVehicleMessageParcel);
		fHandler.sendMessage(msg);
	}

	@Override
	public void onError(final ParcelableVehicleError pError) throws RemoteException {
		Log.i(TAG, "onError: " + pError.getError());

		final Message msg = fHandler.obtainMessage(WHAT_ERROR, pError);
		fHandler.sendMessage(msg);
	}

}
