/*
 * Placeholder logger that FileLogWrapper holds from construction until prepareInit swaps it for
 * FileLoggerStub. Every log overload throws IllegalStateException, whatever the level, so a call
 * made before setup reaches the caller as an exception instead of being lost.
 */
package com.norsalin.sdk.lib.android.log.impl;

final class FileLoggerNotInitializedStub implements IFileLogger
{
    /**
     * One shared message naming the initializer to call, used by all three overloads.
     */
    private static final String ERROR_NOT_INITIALIZED =
            "The SDK was not initialized. Please use 'SDKInitializer.INSTANCE.init(Context)' at your program entry point.";

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.Throwable)
     */
    @Override
    public void log(final int level, final String tag, final Throwable tr)
    {
        throw new IllegalStateException(ERROR_NOT_INITIALIZED);
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.String)
     */
    @Override
    public void log(final int level, final String tag, final String message)
    {
        throw new IllegalStateException(ERROR_NOT_INITIALIZED);
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.String,
     * java.lang.Throwable)
     */
    @Override
    public void log(final int level, final String tag, final String message, final Throwable tr)
    {
        throw new IllegalStateException(ERROR_NOT_INITIALIZED);
    }
}
