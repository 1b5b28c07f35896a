package com.norsalin.sdk.lib.android.log;

import com.norsalin.sdk.lib.android.log.impl.AbstractFileLogIntentServiceAccess;

/**
 * The actual {@link android.app.IntentService} which will accept our intents. We moved the
 * actual implementation into another class.
 */
public class FileLogIntentService extends AbstractFileLogIntentServiceAccess {
    public static final String TAG = "FileLogIntentService"; //$NON-NLS-1

    /**
     * Creates the service with the name of its worker thread.
     */
    public FileLogIntentService() {
        // The worker thread gets this name; it matches TAG above, so keep the two in step when
        // renaming.
        super("FileLogIntentService"); //$NON-NLS-1$
    }
}
