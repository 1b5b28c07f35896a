package com.norsalin.sdk.lib.android.common;

import android.content.Context;

import com.norsalin.sdk.lib.android.log.impl.FileLogWrapperAccess;
import com.norsalin.sdk.lib.android.version.InvalidVersionException;
import com.norsalin.sdk.lib.android.version.SdkVersionUtils;

/**
 * USAGE:
 * Use this singleton to initialize the norsalin SDK.
 * 
 */
public final class SDKInitializer
{
    /**
     * Singleton.
     */
    public static final SDKInitializer INSTANCE = new SDKInitializer();

    /**
     * Flag set after application context was initialized with
     * {@link #init(Context)}.
     */
    private boolean fIsInitialized = false;

    // NLS Messages
    // -----------------------------------------------------------------------------------
    private static final String ERROR_INITIALIZED = "SKD already initialized.";
    private static final String ERROR_NOT_INITIALIZED =
            "SDK not initialized. Please use 'SDKinitializer.INSTANCE.init(Context)' at your program entry point.";

    /**
     * Empty Constructor.
     */
    private SDKInitializer()
    {
        // do nothing
    }

    /**
     * Use this to initialize the SDK.
     * 
     * @param context
     *            application context
     * @throws SDKInitializerException
     *             exception if {@link #init(Context)} was already called.
     */
    public synchronized void init(final Context context) throws SDKInitializerException, InvalidVersionException
    {
        // All three methods lock the singleton, so two threads cannot both pass this check and
        // start file logging twice.
        if (isInitialized())
        {
            throw new SDKInitializerException(ERROR_INITIALIZED);
        }
        // Only the application context is kept, so an activity passed in is not held for the
        // lifetime of the SDK.
        final Context applicationContext = context.getApplicationContext();
        FileLogWrapperAccess.initFileLogging(applicationContext);
        fIsInitialized = true;
        
        SdkVersionUtils.checkLibVersionCompatibility(applicationContext);
    }
    
    /**
     * Returns true if the SDK has been initialized and not yet terminated.
     */
    public synchronized boolean isInitialized()
    {
        // Read under the same lock as init and terminate so every thread sees the latest value.
        return fIsInitialized;
    }

    /**
     * Call this when your application terminates to stop the file logging.
     * 
     * @throws SDKInitializerException
     *             when attempting to terminate the SDK before it was
     *             initialized.
     */
    public synchronized void terminate() throws SDKInitializerException
    {
        if (!isInitialized())
        {
            throw new SDKInitializerException(ERROR_NOT_INITIALIZED);
        }
        // Stopping logging and clearing the flag lets a later init start file logging again.
        FileLogWrapperAccess.stopFileLogging();
        fIsInitialized = false;
    }

}
