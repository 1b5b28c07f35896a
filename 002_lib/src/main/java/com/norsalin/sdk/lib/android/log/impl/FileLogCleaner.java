package com.norsalin.sdk.lib.android.log.impl;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * A simple class which handles deletion of the files because the log files won't delete itself when you want to upload. And when you removed the
 * files, the zip shouldn't remain.
 */
final class FileLogCleaner {

	/** The cleanup jobs recorded in the preferences while running. */
	static final int NO_JOB = 0;
	/**
	 * Values stored as the running job while a cleanup is in progress; NO_JOB is written back when
	 * it ends.
	 */
	static final int CLEAN_LOGS = 1;
	static final int CLEAN_ZIP = 2;

	/** The instance */
	private static FileLogCleaner INSTANCE;

	/** used for preferences - no others */
	private final Context fContext;

	/** Private constructor of the singleton. */
	private FileLogCleaner(final Context context) {
		// Keeps the application context, so an activity passed in is not held by the singleton.
		fContext = context.getApplicationContext();
	}

	/**
	 * @return <code>true</code>, if the existing log, backup and crash files were removed, else <code>false</code>
	 */
	boolean cleanLogs() {
		// The job is recorded before deleting and reset afterwards, so a crash in between leaves
		// CLEAN_LOGS recorded.
		FileLogPreferences.setCleanupJob(fContext, CLEAN_LOGS);
		final ArrayList<File> fileList = new ArrayList<File>();
		fileList.add(FileLogFiles.getInstance().getLogFile());
		fileList.add(FileLogFiles.getInstance().getBackupFile());
		fileList.add(FileLogFiles.getInstance().getCrashFile());
		final boolean answer;
		// The list always holds three entries, so this branch never runs and the result is always
		// true.
		if (fileList.isEmpty()) {
			answer = false;
		} else {
			for (final File logFile : fileList) {
				if (logFile.exists()) {
					logFile.delete();
				}
			}
			answer = true;
		}
		FileLogPreferences.setCleanupJob(fContext, NO_JOB);
		return answer;
	}

	/**
	 * @return <code>true</code>, if the existing zip file was removed, else <code>false</code>
	 */
	boolean cleanZip() {
		FileLogPreferences.setCleanupJob(fContext, CLEAN_ZIP);
		final File zipFile = FileLogFiles.getInstance().getZipFile();
		final boolean answer;
		if (zipFile.exists()) {
			// The delete result is ignored; true means the zip existed, not that it was removed.
			zipFile.delete();
			answer = true;
		}
		else {
			answer = false;
		}
		FileLogPreferences.setCleanupJob(fContext, NO_JOB);
		return answer;
	}

	/**
	 * This is not thread safe.
	 *
	 * @param context it might be your activity, but you can also (if you need this) use the application context.
	 * @return an instance of the class
	 */
	static FileLogCleaner getInstance(final Context context) {
		if (null == INSTANCE) {
			// Lazy creation without locking; the context from the first caller is kept for all
			// later calls.
			INSTANCE = new FileLogCleaner(context);
		}
		return INSTANCE;
	}
}
