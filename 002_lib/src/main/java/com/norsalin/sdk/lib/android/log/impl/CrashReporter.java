package com.norsalin.sdk.lib.android.log.impl;

import com.norsalin.sdk.lib.android.log.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects the errors and hardcrashes
 */
class CrashReporter implements Thread.UncaughtExceptionHandler {

    /** TAG for debugging */
    private static final String TAG = "CrashReporter"; //$NON-NLS-1

    /** To save the crash logs */
    public final File fCrashFile;

    /** Default constructor */
    public CrashReporter() {
        // Registering replaces any previously set default handler, so only this reporter runs for
        // uncaught exceptions from then on.
        Thread.setDefaultUncaughtExceptionHandler(this);
        fCrashFile = FileLogFiles.getInstance().getCrashFile();
    }

    /** Removes the crash file */
    public void clear() {
        fCrashFile.delete();
    }

    /**
     * Make a readable text of the error.
     *
     * @param thread The thread in which the error occurred.
     * @param ex     The error
     * @return An array of bytes containing the description of the error.
     */
    private byte[] reportAsBytes(final Thread thread, final Throwable ex) {
        final StringBuffer buf = new StringBuffer();
        buf.append("\nException in: "); //$NON-NLS-1$
        buf.append(thread.getName());
        buf.append("\n"); //$NON-NLS-1$
        buf.append(Log.getStackTraceString(ex));
        final String report = buf.toString();
        return report.getBytes();
    }

    /**
     * Appends a report of the error in the crash file and print it in the output system.
     *
     * @param thread The thread in which the error occurred.
     * @param ex     The error
     */
    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        try {
            // Opened in append mode, so every crash adds a report to the same file until clear()
            // deletes it.
            final OutputStream out = new FileOutputStream(fCrashFile.getAbsolutePath(), true);
            final BufferedOutputStream bufOut = new BufferedOutputStream(out, BUFFER_SIZE);
            bufOut.write(reportAsBytes(thread, ex));
            // Written to logcat through android.util.Log directly, not through the file logger,
            // while the process is crashing.
            android.util.Log.e(TAG, "error", ex);
            // The stream is only closed when the write succeeds; an IOException from write leaves
            // it open.
            bufOut.close();
        }
        catch (final FileNotFoundException e) {
            Log.e(TAG, "Could not open stream for crash reporting", e);
        }
        catch (final IOException e) {
            Log.e(TAG, "Could not write crash report", e);
        }
    }

    /** The size of each buffer used in this class */
    private static final int BUFFER_SIZE = 1024;
}
