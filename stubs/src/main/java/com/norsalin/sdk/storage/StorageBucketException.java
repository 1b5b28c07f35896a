/*
 * Stand-in for the vehicle platform SDK (not available here): a storage bucket could not be
 * written.
 */
package com.norsalin.sdk.storage;

public class StorageBucketException extends Exception {

    private static final long serialVersionUID = 1L;

    public StorageBucketException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
