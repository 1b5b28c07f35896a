/*
 * Stand-in for the vehicle platform SDK (not available here): a bucket of numbered slots.
 * Puts are kept until commit, which writes each slot as a file in the bucket's folder.
 */
package com.norsalin.sdk.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StorageBucket {

    private final File mFolder;
    private final Map<Integer, byte[]> mPending = new HashMap<>();

    StorageBucket(final File folder) {
        mFolder = folder;
    }

    /**
     * @return the slot's bytes, or null when the slot was never stored
     */
    public synchronized Object get(final int slot) {
        if (mPending.containsKey(slot)) {
            return mPending.get(slot);
        }
        final File file = slotFile(slot);
        try {
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (final IOException e) {
            return null;
        }
    }

    public synchronized void put(final int slot, final byte[] value) throws StorageBucketException {
        mPending.put(slot, value);
    }

    public synchronized void commit() throws StorageBucketException {
        try {
            Files.createDirectories(mFolder.toPath());
            for (final Map.Entry<Integer, byte[]> entry : mPending.entrySet()) {
                Files.write(slotFile(entry.getKey()).toPath(), entry.getValue());
            }
            mPending.clear();
        } catch (final IOException e) {
            throw new StorageBucketException("Failed to commit " + mFolder, e);
        }
    }

    private File slotFile(final int slot) {
        return new File(mFolder, "slot" + slot);
    }
}
