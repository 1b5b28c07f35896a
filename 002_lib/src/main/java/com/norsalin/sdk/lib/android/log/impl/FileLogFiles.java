package com.norsalin.sdk.lib.android.log.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * This class holds the files necessary to log/rotate and upload.
 *
 * <ol>
 * <li>{@linkplain #getLogFile()} for the primary log file</li>
 * <li>{@linkplain #getBackupFile()} for the backup/secondary log file</li>
 * <li>{@linkplain #getCrashFile()} for the crash log file</li>
 * <li>{@linkplain #getZipFile()} for the zip file which shall be uploaded</li>
 * </ol>
 *
 * The files are located in {@linkplain android.content.Context#getCacheDir Context.getCacheDir()}.
 */
final class FileLogFiles {
    /** Filename for the primary log file. */
    private static final String LOG = "1.log"; //$NON-NLS-1$

    /** Filename for the backup/secondary log file. */
    private static final String BACKUP = "2.log"; //$NON-NLS-1$

    /** Filename for the crash log file. */
    private static final String CRASH = "crash.log"; //$NON-NLS-1$

    /** This class is a singleton. The instance is created when {@linkplain #init(Context)} is called. */
    private static FileLogFiles INSTANCE;

    /** The log file. */
    private final File fLog;

    /** The backup file. */
    private final File fBackup;

    /** the crash reporter's log file. */
    private final File fCrash;

    /** The zip file which shall be uploaded. */
    private final File fZip;

    /**
     * Initialize the log, backup, crash and zip file. Only use within {@linkplain #init(Context)}!<br>
     *
     * @param appContext the application context
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private FileLogFiles(final Context appContext) {
        final File dir = appContext.getCacheDir();
        fLog = new File(dir, LOG);
        fBackup = new File(dir, BACKUP);
        fCrash = new File(dir, CRASH);
        // The zip is named after the package, so apps sharing this library get distinct zip names.
        fZip = new File(dir, appContext.getPackageName() + ".zip"); //$NON-NLS-1$
    }

    /** @return the primary log file. */
    File getLogFile() {
        return fLog;
    }

    /** @return the backup file. */
    File getBackupFile() {
        return fBackup;
    }

    /** @return the file which contains crash (uncaught exception/error) information. */
    File getCrashFile() {
        return fCrash;
    }

    /** @return the zip file. */
    File getZipFile() {
        return fZip;
    }

    /**
     * Called once at the very beginning to compute log file paths.
     *
     * @param appContext the application context
     * @throws IllegalStateException if called more than once.
     */
    static void init(final Context appContext) {
        if (INSTANCE == null) {
            INSTANCE = new FileLogFiles(appContext);
        }
        else {
            // A second init throws, so callers must check isInitialized first.
            throw new IllegalStateException();
        }
    }

    /** @return <code>true</code> iff {@link #init(Context)} was called. */
    static boolean isInitialized() {
        return (INSTANCE != null);
    }

    /**
     * @return the singleton instance
     * @throws IllegalStateException if {@linkplain #init(Context)} has not been called.
     */
    static FileLogFiles getInstance() {
        if (INSTANCE == null) {
            // Every getter used by the cleaner, the crash reporter and the service depends on init
            // having run first.
            throw new IllegalStateException();
        }
        return INSTANCE;
    }
}
