package com.norsalin.sdk.lib.android.log.impl;

/**
 * Interface that should be implemented by classes writing the actual data to the writer backend.
 */
interface IFileWriter
{
    /**
     * Receives one complete, newline-terminated log entry per call.
     */
    void write(String logString);
}
