package com.norsalin.sdk.lib.android.log.impl;

/**
 * Interface that should be implemented by classes logging to the log file.
 * <p>
 * The intent here is to provide different implementations for the case when debugging is enabled and when it is not.
 */
public interface IFileLogger
{

    /**
     * @see Log#log(int, String, String, Throwable)
     */
    void log(int level, String tag, Throwable tr);

    /**
     * @see Log#log(int, String, String, Throwable)
     */
    void log(int level, String tag, String message);

    /**
     * @see Log#log(int, String, String, Throwable)
     */
    void log(int level, String tag, String message, Throwable tr);
}
