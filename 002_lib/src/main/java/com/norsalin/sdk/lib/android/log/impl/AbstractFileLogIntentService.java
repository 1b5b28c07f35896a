package com.norsalin.sdk.lib.android.log.impl;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The {@link IntentService} which accepts all the file log intents.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
abstract class AbstractFileLogIntentService extends IntentService implements IProvisionFinishedListener {
	/**
	 * Constructor. Invoked by subclass' constructor.
	 *
	 * @param name the name that will be given to the worker thread.
	 */
	public AbstractFileLogIntentService(final String name) {
		super(name);
	}

	/** The file logger wrapper which is the facade to all the file logging. */
	private FileLogWrapper fFileLogWrapper;

	/** The cleaner instance which is used to clean up resources. */
	private FileLogCleaner fCleaner;

	/** While uploading consists of multiple steps, we need to store info about our pending request. */
	private FileLogIntent fLastUploadRequest;

	/** {@inheritDoc} */
	@Override
	public void onCreate() {
		super.onCreate();
		fFileLogWrapper = (FileLogWrapper) FileLogWrapper.getLogger();
		fCleaner = FileLogCleaner.getInstance(getApplicationContext());
	}

	/** {@inheritDoc} */
	@Override
	protected void onHandleIntent(final Intent request) {
		// Runs before any action so that a request arriving in a fresh process, before the app set
		// up logging, still finds the file paths and logger ready.
		initOnDemand();
		final FileLogIntent fileLogIntent = new FileLogIntent(request);
		if (fileLogIntent.hasActionStart()) {
			onActionStart(fileLogIntent);
		}
		else if (fileLogIntent.hasActionProvided()) {
			onActionProvided(fileLogIntent);
		}
		else if (fileLogIntent.hasActionUpload()) {
			// The upload action only starts packing; the response is sent later from
			// onProvisionFinished once the provider reports back.
			onActionCreateFile(fileLogIntent);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onProvisionFinished(final File providedFile) {
		final Intent response;
		if (providedFile != null) {
			// fLastUploadRequest is set in onActionCreateFile before provideZip is called, so this
			// callback relies on that order; a second call after the reset below would find it
			// null.
			response = fLastUploadRequest.createUploadLogSuccessResponse(providedFile);
		}
		else {
			response = fLastUploadRequest.createUploadNoLogsResponse();
		}
		startService(response);
		// Cleared so a stale request cannot be answered twice.
		fLastUploadRequest = null;
	}

	/**
	 * All the necessary steps when called with the start action.
	 *
	 * @param request the request to return success back to
	 */
	private void onActionStart(final FileLogIntent request) {
		final Intent result = request.createStartLogSuccessResponse();
		// update config if request had a config attached
		final IFileLogConfig config = request.extractConfig();
		if (config != null) {
			((IFileLogConfigListener) FileLogWrapper.getLogger()).onConfigurationChanged(config);
		}
		startService(result);
	}

	/**
	 * All the necessary steps when called with the files provided action.
	 *
	 * @param request the request to return success back to
	 */
	private void onActionProvided(final FileLogIntent request) {
		// The zip is only checked when the logs were cleaned; cleanLogs always returns true with
		// its fixed list of three files, so the no-logs response is not reached here.
		if (fCleaner.cleanLogs()) {
			if (fCleaner.cleanZip()) {
				startService(request.createProvidedSuccessResponse());
			}
			else {
				startService(request.createProvidedNoZipResponse());
			}
		}
		else {
			startService(request.createProvidedNoLogsResponse());
		}
	}

	/**
	 * All the necessary steps when called with the upload action.
	 *
	 * @param request the request
	 */
	private void onActionCreateFile(final FileLogIntent request) {
		// clean resources before packing
		fCleaner.cleanZip();
		// Switches logging to the default config, which is disabled, so the log files stop growing
		// while they are being zipped.
		fFileLogWrapper.onConfigurationChanged(FileLogConfig.DEFAULT);
		// pack and continue during onProvisionFinished() when the provider is done providing
		final List<File> fileList = new ArrayList<File>();
		switch (request.extractSelectionMode()) {
		case FileLogIntent.SELECTION_MODE_ALL_LOGS:
			fileList.addAll(makeLogFileList(true, true, true));
			break;
		case FileLogIntent.SELECTION_MODE_CRASH_LOGS_ONLY:
			fileList.addAll(makeLogFileList(false, false, true));
			break;
		case FileLogIntent.SELECTION_MODE_LOGS_ONLY:
			fileList.addAll(makeLogFileList(true, true, false));
			break;
		// An unknown selection mode leaves the list empty and still calls the provider with no
		// files.
		default:
			break;
		}
		// Must be stored before provideZip, because the provider may call onProvisionFinished
		// before provideZip returns.
		fLastUploadRequest = request;
		// Nothing selected exists: answer no logs, since an empty zip can be written without error.
		if (fileList.isEmpty()) {
			onProvisionFinished(null);
			return;
		}
		final File[] files = new File[fileList.size()];
		fFileLogWrapper.getFileLogProvider().provideZip(fileList.toArray(files), this);
	}

	/**
	 * Constructs a list of files to zip given the selection of which files to zip which is supplied by the guide2 (e.g. all files, or only crash
	 * related files, or only log files).
	 * @param withLog whether to include the log file
	 * @param withBackup whether to include the backup file
	 * @param withCrash whether to include the crash file
	 * @return a list of files to zip
	 */
	private List<File> makeLogFileList(final boolean withLog, final boolean withBackup, final boolean withCrash) {
		final List<File> result = new ArrayList<File>();
		if (withLog) {
			final File file = FileLogFiles.getInstance().getLogFile();
			// Missing files are skipped, so the list can be empty, for example when no crash has
			// happened and only crash logs are requested.
			if (file.exists()) {
				result.add(file);
			}
		}
		if (withBackup) {
			final File file = FileLogFiles.getInstance().getBackupFile();
			if (file.exists()) {
				result.add(file);
			}
		}
		if (withCrash) {
			final File file = FileLogFiles.getInstance().getCrashFile();
			if (file.exists()) {
				result.add(file);
			}
		}
		return result;
	}

	/**
	 * If the file logging system is not initialized yet, initialize it.
	 */
	private void initOnDemand() {
		final FileLogWrapper wrapper = (FileLogWrapper) FileLogWrapper.getLogger();
		if (!wrapper.isInitialized()) {
			FileLogWrapper.initFileLoggingDependencies(getApplicationContext());
		}
	}
}
