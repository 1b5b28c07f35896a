/*
 * Writes log lines to one file through a buffered append stream and tracks the byte count in order
 * to rotate. A new writer is closed and has no size limit. Only onConfigurationChanged with an
 * enabled config sets the limit and opens the stream, and a disabled config closes it. While the
 * stream is closed, write drops lines silently. getAvailableLogs lists both paths, whether or not
 * they exist.
 */
package com.norsalin.sdk.lib.android.log.impl;

import com.norsalin.sdk.lib.android.log.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * This implementation supports logging of messages into a single file, using varying granularity. <br/>
 * After the maximum size was reached (as configured by the FileLogConfig implementation), the current log file is renamed to the backup file name as
 * defined by {@link FileLogFiles}. In such case, only the most recent logs are kept.
 */
class FileWriter implements IFileWriter, IFileLogConfigListener
{

    private static final String TAG = "FileWriter";
    private static final int BUFFER_SIZE = 1024;
    private final File fLogFile;
    private final File fBackupFile;
    private OutputStream fCurrentStream;
    private long fMaxLogSizeBytes;
    private long fCurrentLogSizeBytes;

    public FileWriter()
    {
        // Until a config arrives, the maximum size is effectively unlimited, so no rotation
        // happens.
        fMaxLogSizeBytes = Long.MAX_VALUE;
        fCurrentLogSizeBytes = 0;
        fCurrentStream = null;

        fLogFile = FileLogFiles.getInstance().getLogFile();
        fBackupFile = FileLogFiles.getInstance().getBackupFile();

        Log.d(TAG, "Log file: " + fLogFile.getAbsolutePath());
        Log.d(TAG, "Backup file: " + fBackupFile.getAbsolutePath());
    }

    public synchronized void close()
    {
        if (fCurrentStream != null) {
            try {
                fCurrentStream.close();
            } catch (final IOException e) {
                // If stream cannot be closed, ignore.
            } finally {
                fCurrentStream = null;
                fCurrentLogSizeBytes = 0;
            }
            Log.d(TAG, "File log stream closed");
        }
    }

    public ArrayList<File> getAvailableLogs()
    {
        final ArrayList<File> files = new ArrayList<File>(2);

        files.add(fLogFile);
        files.add(fBackupFile);

        return files;
    }

    private void open()
    {
        if (null == fCurrentStream) {
            try {
                final OutputStream out = new FileOutputStream(fLogFile, true);
                fCurrentStream = new BufferedOutputStream(out, BUFFER_SIZE);
                // Appending continues an existing file, so the count starts from its current
                // length, not zero.
                fCurrentLogSizeBytes = fLogFile.length();
            } catch (final FileNotFoundException e) {
                fCurrentStream = null;
                fCurrentLogSizeBytes = 0;
                Log.e(TAG, "Could not open file stream in " + fLogFile.getAbsolutePath(), e);
            }
        }
    }

    /**
     * Keeps a single backup: the old backup is deleted before the current log replaces it. The
     * stream is reopened only if it was open, so a rotation while closed leaves it closed.
     */
    private void backupLogFile()
    {
        final boolean wasOpen = (fCurrentStream != null);

        close();

        fBackupFile.delete();
        fLogFile.renameTo(fBackupFile);

        if (wasOpen) {
            open();
        }

        Log.d(TAG, "Log backup completed");
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileWriter#write(java.lang.String)
     */
    @Override
    public void write(final String string)
    {
        if (fCurrentStream == null) {
            return;
        }

        // Encoded with the platform default charset, which is UTF-8 on Android; the count is in
        // bytes, not characters.
        byte[] logBytes = string.getBytes();
        long utf8Length = logBytes.length;

        // Rotates before writing when this line would go past the limit. With a 10 KB limit (10240
        // bytes), 10200 bytes written and a 60-byte line, 10260 > 10240, so the line starts the
        // fresh file and the count becomes 60.
        if ((fCurrentLogSizeBytes + utf8Length) > fMaxLogSizeBytes) {
            backupLogFile();
        }

        try {
            fCurrentStream.write(logBytes);
            fCurrentLogSizeBytes += utf8Length;
        } catch (final IOException e) {
            Log.e(TAG, "IOException while writing " + fLogFile.getAbsolutePath(), e);
        } catch (final NullPointerException e) {
            Log.e(TAG, "NullPointerException while writing " + fLogFile.getAbsolutePath(), e);
        }
    }

    @Override
    public void onConfigurationChanged(final IFileLogConfig newConfig)
    {
        if (newConfig.loggingEnabled()) {
            // The long literal makes the multiplication 64-bit, so large kilobyte values do not
            // overflow int.
            fMaxLogSizeBytes = newConfig.getLogSizeKilobytes() * 1024l;
            // When the limit shrinks below what is already written, the file is rotated at once
            // rather than on the next write.
            if (fCurrentLogSizeBytes >= fMaxLogSizeBytes) {
                backupLogFile();
            }
            // Opens the stream if it is closed, and does nothing if it is already open.
            open();
        } else {
            close();
        }
    }
}
