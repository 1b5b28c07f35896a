package com.norsalin.sdk.lib.android.powerstate;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.norsalin.sdk.lib.android.log.Log;

/**
 * Implementation of the power state frontend listener.
 */
public final class PowerStateFrontendListener extends IPowerStateFrontendListener.Stub {
	private static final String TAG = "PowerStateFrontendListener";

	/**
	 * The what codes only need to be distinct from each other within this handler; WHAT_ERROR is
	 * negative but carries no extra meaning.
	 */
	private static final int WHAT_POWERSTATE_EVENT = 10;
	private static final int WHAT_SUSPEND = 20;
	private static final int WHAT_WAKEUP = 30;
	private static final int WHAT_ERROR = -1000;

	/**
	 * Binder calls arrive on binder pool threads, so every callback is handed to this handler and
	 * delivered on its looper thread instead.
	 */
	private final MessageHandler fHandler;

	/**
	 * Creates a new listener instance. A valid IPowerStateClientCallback
	 * implementation has to be specified, because every callback received
	 * will be delegated to this one.
	 * @param clientCallback An implementation of the IPowerStateClientCallback
	 *        interface that will receive the delegated callbacks.
	 */
    public PowerStateFrontendListener(final IPowerStateClientCallback clientCallback) {
    	// The no-argument Handler constructor binds to the looper of the constructing thread, so
    	// the listener must be created on a thread that has a looper.
    	this.fHandler = new MessageHandler(clientCallback);
    }

    /**
     * @see IPowerStateFrontendListener#onPowerStateChanged(ParcelablePowerStateEvent)
     */
    @Override
	public void onPowerStateChanged(final ParcelablePowerStateEvent powerStateEvent)
			throws RemoteException {
    	// A null event fails here on getData() before anything is queued.
    	Log.i(TAG, "onPowerStateChanged: " + powerStateEvent.getData());
    	final Message msg = fHandler.obtainMessage(WHAT_POWERSTATE_EVENT, powerStateEvent);
		fHandler.sendMessage(msg);
	}

    /**
     * @see IPowerStateFrontendListener#onSuspend()
     */
    @Override
	public void onSuspend() throws RemoteException {
    	Log.i(TAG, "onSuspend");
    	final Message msg = fHandler.obtainMessage(WHAT_SUSPEND);
		fHandler.sendMessage(msg);
	}

    /**
     * @see IPowerStateFrontendListener#onWakeup()
     */
    @Override
	public void onWakeup() throws RemoteException {
    	Log.i(TAG, "onWakeup");
    	final Message msg = fHandler.obtainMessage(WHAT_WAKEUP);
		fHandler.sendMessage(msg);
	}

    /**
     * @see IPowerStateFrontendListener#onError(ParcelablePowerStateError)
     */
    @Override
	public void onError(final ParcelablePowerStateError error) throws RemoteException {
        // A null error fails here on getError() before anything is queued.
        Log.i(TAG, "onError: " + error.getError());
        final Message msg = fHandler.obtainMessage(WHAT_ERROR, error);
        fHandler.sendMessage(msg);
	}

	/**
	 * Handles the messages received from the FrontendService.
	 */
	private static class MessageHandler extends Handler {
		/**
		 * May be null; every message is then only logged and dropped.
		 */
		private final IPowerStateClientCallback fClientCallback;

		MessageHandler(final IPowerStateClientCallback clientCallback) {
			this.fClientCallback = clientCallback;
		}

		/**
		 * {@inheritDoc}
		 * <p/>
		 * Unpacks the data and invokes onPowerStateChanged(), onError(), onWakeup()
		 * and onSuspend() on the configured IPowerStateClientCallback instance.
		 */
		@Override
		public void handleMessage(final Message msg) {
			Log.i(TAG, "handleMessage: " + msg);
			if (this.fClientCallback != null) {
				// Unknown what codes fall through to default and are ignored.
				switch (msg.what) {
					case WHAT_ERROR:
						final ParcelablePowerStateError error = (ParcelablePowerStateError) msg.obj;
						this.fClientCallback.onError(error.getError());
	                    break;
					case WHAT_POWERSTATE_EVENT:
						final ParcelablePowerStateEvent event = (ParcelablePowerStateEvent) msg.obj;
						this.fClientCallback.onPowerStateChanged(event.getData());
						break;
					case WHAT_SUSPEND:
						this.fClientCallback.onSuspend();
						break;
					case WHAT_WAKEUP:
						this.fClientCallback.onWakeup();
						break;
					default:
						break;
				}
			}
		}
	}
}
