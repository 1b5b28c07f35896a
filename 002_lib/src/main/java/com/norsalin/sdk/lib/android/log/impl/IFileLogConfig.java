package com.norsalin.sdk.lib.android.log.impl;

/**
 * Interface for the file logging configuration.
 */
interface IFileLogConfig
{

    /**
     * When false, FileWriter closes its stream and FileLogWrapper installs the silent stub.
     */
    boolean loggingEnabled();

    /**
     * Can be called to query whether the configuration's target level matches the target being tested.
     *
     * @param level Indicates log level to check.
     * @return <code>true</code> if current configuration matches the expected configuration; <code>false</code>
     * otherwise.
     */
    boolean filterPasses(int level);

    /**
     * Indicates, whether the configuration is subject to expiration in time.<br/>
     * Irregardless of this, the {@link #loggingEnabled()} can return disabled for other reasons.
     *
     * @return <code>true</code> if the log configuration can expire, or <code>false</code> if it doesn't expire.
     */
    boolean canExpire();

    /**
     * Indicates, whether the configuration is expired or not.
     */
    boolean hasExpired();

    /**
     * Informs about the expiration of the configuration.
     *
     * @return Time until the configuration expires, in seconds.
     */
    long expiresInSeconds();

    /**
     * Multiplied by 1024 in FileWriter to get the byte limit.
     */
    int getLogSizeKilobytes();
}
