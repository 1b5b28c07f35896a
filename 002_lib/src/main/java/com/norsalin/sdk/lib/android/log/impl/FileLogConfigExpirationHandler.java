package com.norsalin.sdk.lib.android.log.impl;

import android.os.Handler;
import android.os.Looper;

/**
 * Observes the current {@link IFileLogConfig} and, when the config {@link IFileLogConfig#canExpire()},
 * calls {@link IFileLogConfigListener#onConfigurationChanged(IFileLogConfig)} on its expiration.
 *
 * Not thread safe: only one thread must call the methods.
 */
class FileLogConfigExpirationHandler implements IFileLogConfigListener {
    /**
     * The client to notify on expiration.
     **/
    private final IFileLogConfigListener fConfigListener;

    /** The runnable which will be posted */
    private final Runnable fExpirationRunnable = new Runnable() {
        /** {@inheritDoc} */
        @Override
        public void run() {
            // Hands over the same config, which has expired by now; the listener finds
            // loggingEnabled false.
            fConfigListener.onConfigurationChanged(fCurrentConfig);
        }
    };

    /** The handler posting the notification on the main thread. */
    private Handler fHandler = new Handler(Looper.getMainLooper());

    /**
     * The current config, passed to the listener on expiration.
     **/
    private IFileLogConfig fCurrentConfig = null;

    /**
     * @param configListener
     *            the listener
     */
    public FileLogConfigExpirationHandler(final IFileLogConfigListener configListener) {
        fConfigListener = configListener;
    }
    
    /**
     * Don't send any further notifications. You have to call this.
     */
    public void stop() {
        cancelNotification();
        // After stop() any further call to onConfigurationChanged throws a NullPointerException,
        // so stop must be the last call.
        fHandler = null;
    }

    /**
     * deschedule notifications eventually pending due to expiration
     */
    private void cancelNotification() {
        fHandler.removeCallbacks(fExpirationRunnable);
        return;
    }

    /**
     * schedule notification to bring back normal state due to expiration
     */
    private void scheduleNotification(final long delayMsec) {
        fHandler.postDelayed(fExpirationRunnable, delayMsec);
    }

    /** {@inheritDoc} */
    @Override
    public void onConfigurationChanged(final IFileLogConfig newConfig) {
        // Cancelled first so a deadline from the previous config cannot fire for the new one.
        cancelNotification(); /* cancel pending notifications */
        fCurrentConfig = newConfig;
        if (fCurrentConfig.canExpire()) {
            final long expirationTimeoutMsec =
                    fCurrentConfig.expiresInSeconds() * 1000;
            // A config that has already expired schedules nothing and stays in place.
            if (expirationTimeoutMsec > 0) {
                scheduleNotification(expirationTimeoutMsec);
            }
        }
        return;
    }
}
