/*
 * Persists the file logging settings and a pending cleanup job in one private SharedPreferences
 * file. readPersistentConfiguration rebuilds a config only when all four settings are stored, and
 * storeConfiguration writes them back from a FileLogConfig. getCleanupJob and setCleanupJob keep a
 * single int job code. Every write goes through commit, so it has reached storage before the
 * method returns.
 */
package com.norsalin.sdk.lib.android.log.impl;

import android.content.Context;
import android.content.SharedPreferences;

final class FileLogPreferences
{
    private static final String PREFS_NAME = "com.norsalin.sdk.preferences.log.DCFAPFileLogging";
    private static final String PREFS_LEVEL = "com.norsalin.sdk.preferences.log.LEVEL";
    private static final String PREFS_SIZE = "com.norsalin.sdk.preferences.log.SIZE";
    private static final String PREFS_DURATION = "com.norsalin.sdk.preferences.log.DURATION";
    private static final String PREFS_STARTED = "com.norsalin.sdk.preferences.log.STARTED";
    private static final String PREFS_CLEANUP_JOB = "com.norsalin.sdk.preferences.log.CLEANUP_JOB";
    /**
     * Sentinel default for every read, so an absent key comes back as -42; a stored setting that
     * equals -42 is read as absent too.
     */
    private static final int INVALID_VALUE = -42;

    private FileLogPreferences()
    {
    }

    static IFileLogConfig readPersistentConfiguration(final Context appContext)
    {
        final SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final int level = prefs.getInt(PREFS_LEVEL, INVALID_VALUE);
        final int size = prefs.getInt(PREFS_SIZE, INVALID_VALUE);
        final int duration = prefs.getInt(PREFS_DURATION, INVALID_VALUE);
        // The int sentinel widens to -42L, so the same comparison in hasNoInvalidValue also works
        // for the long start value.
        final long started = prefs.getLong(PREFS_STARTED, INVALID_VALUE);
        IFileLogConfig config = null;

        // If any one key is missing, the result is null. For example, with level and size stored
        // but no duration, FileLogWrapper.init gets null and skips initDependencies.
        if (hasNoInvalidValue(level, size, duration, started)) {
            config = new FileLogConfig(level, size, duration, started);
        }
        return config;
    }

    static void storeConfiguration(final Context appContext, final FileLogConfig config)
    {
        // A null config leaves the stored values untouched.
        if (null == config) {
            return;
        }
        final SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // All four keys go into one editor and one commit, so a later read sees either every new
        // value or none of them.
        editor.putInt(PREFS_LEVEL, config.getDcfapLogLevel().fLevel);
        editor.putInt(PREFS_SIZE, config.fLogSizeKilobytes);
        editor.putInt(PREFS_DURATION, config.fLogDurationSeconds);
        editor.putLong(PREFS_STARTED, config.getLoggingStarted());
        editor.commit();
    }

    /**
     * Returns NO_JOB when no job was stored.
     */
    static int getCleanupJob(final Context appContext)
    {
        final SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(PREFS_CLEANUP_JOB, FileLogCleaner.NO_JOB);
    }

    /**
     * FileLogWrapper.checkCleanupJob throws for any code other than NO_JOB, CLEAN_LOGS or
     * CLEAN_ZIP, so only those codes should be stored.
     */
    static void setCleanupJob(final Context appContext, final int job)
    {
        final SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREFS_CLEANUP_JOB, job);
        editor.commit();
    }

    /**
     * The non-short-circuit &= checks all four values; the result is true only when none of them
     * equals the sentinel.
     */
    private static boolean hasNoInvalidValue(final int level, final int size, final int duration, final long started)
    {
        boolean hasNoInvalidValue = (level != INVALID_VALUE);
        hasNoInvalidValue &= (size != INVALID_VALUE);
        hasNoInvalidValue &= (duration != INVALID_VALUE);
        hasNoInvalidValue &= (started != INVALID_VALUE);
        return hasNoInvalidValue;
    }
}
