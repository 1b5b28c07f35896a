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

    /** The handler set before, which still ends the process after the report is written */
    private final Thread.UncaughtExceptionHandler fPreviousHandler;

    /** Default constructor */
    public CrashReporter() {
        // The reporter of an earlier init is replaced, not chained, so each crash is written once.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        fPreviousHandler = previous instanceof CrashReporter ? ((CrashReporter) previous).fPreviousHandler : previous;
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
     * Appends a report of the error in the crash file and print it in the output system, then
     * hands the error to the handler set before.
     *
     * @param thread The thread in which the error occurred.
     * @param ex     The error
     */
    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        // Opened in append mode, so every crash adds a report to the same file until clear()
        // deletes it. The stream is closed also when the write fails.
        try (final OutputStream out = new FileOutputStream(fCrashFile.getAbsolutePath(), true);
                final BufferedOutputStream bufOut = new BufferedOutputStream(out, BUFFER_SIZE)) {
            bufOut.write(reportAsBytes(thread, ex));
            // Written to logcat through android.util.Log directly, not through the file logger,
            // while the process is crashing.
            android.util.Log.e(TAG, "error", ex);
        }
        catch (final FileNotFoundException e) {
            Log.e(TAG, "Could not open stream for crash reporting", e);
        }
        catch (final IOException e) {
            Log.e(TAG, "Could not write crash report", e);
        }
        if (fPreviousHandler != null) {
            fPreviousHandler.uncaughtException(thread, ex);
        }
    }

    /** The size of each buffer used in this class */
    private static final int BUFFER_SIZE = 1024;
}
