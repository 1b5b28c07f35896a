package com.norsalin.sdk.lib.android.log.impl;

/**
 * This implementation does nothing. It is only meant to be set as file logger when the configuration changes to
 * disabled.
 */
class FileLoggerStub implements IFileLogger
{

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.Throwable)
     */
    @Override
    public void log(final int level, final String tag, final Throwable tr)
    {
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.String)
     */
    @Override
    public void log(final int level, final String tag, final String message)
    {
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.String,
     * java.lang.Throwable)
     */
    @Override
    public void log(final int level, final String tag, final String message, final Throwable tr)
    {
    }
}
