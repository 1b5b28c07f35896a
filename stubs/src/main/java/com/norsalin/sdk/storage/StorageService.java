/*
 * Stand-in for the vehicle platform SDK (not available here): the platform's persistent
 * storage. Each bucket is a folder under ${user.home}/.norsalin-storage, so its slots survive
 * a restart.
 */
package com.norsalin.sdk.storage;

import java.io.File;

public final class StorageService {

    private StorageService() {
    }

    public static StorageBucket getBucket(final String name) {
        return new StorageBucket(new File(new File(System.getProperty("user.home"), ".norsalin-storage"), name));
    }

    /**
     * Committed slots are written through at commit, so nothing is left to sync.
     */
    public static void syncAll() {
    }
}
