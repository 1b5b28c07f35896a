package com.norsalin.sdk.lib.android.log.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * Identifies the file log requests sent by the guide 2 and creates the responses sent back to it.
 */
class FileLogIntent {
	/** The log tag of this class. */
	private static final String TAG = "FileLogIntent"; //$NON-NLS-1


	/**
	 * Suffix of the file provider authority. The authority starts with the package name.
	 */
	private static final String AUTHORITY_SUFFIX = "authorities.log.PROVIDER"; //$NON-NLS-1
	/** The guide 2 package name. */
	private static final String GUIDE2_PACKAGE = "com.norsalin.android.dispopilot.guide2"; //$NON-NLS-1
	/** The guide 2 service name. */
	private static final String GUIDE2_SERVICE = "com.norsalin.sdk.android.log.LoggingIntentService"; //$NON-NLS-1
	/** The guide 2 service component. */
	private static final ComponentName GUIDE2 = new ComponentName(GUIDE2_PACKAGE, GUIDE2_SERVICE);


	/** The request to start a log file. */
	private static final String ACTION_START_LOG = "com.norsalin.sdk.action.log.START"; //$NON-NLS-1
	/** The request to upload a log (creates a zip). */
	private static final String ACTION_UPLOAD_LOG = "com.norsalin.sdk.action.log.UPLOAD"; //$NON-NLS-1
	/** The request to clean up the logs and the zip after the files were provided. */
	private static final String ACTION_FILES_PROVIDED = "com.norsalin.sdk.action.log.FILES_PROVIDED"; //$NON-NLS-1
	/** The result of a request. */
	private static final String ACTION_RESULT = "com.norsalin.sdk.action.log.RESULT"; //$NON-NLS-1

	/** An identifier which helps to verify the result. (purpose: avoid some trash on another intent). */
	private static final String EXTRA_REQUEST_ID = "REQUEST_ID"; //$NON-NLS-1
	/**
	 * Extra which marks an attached log configuration.
	 */
	private static final String EXTRA_CONFIG = "FILE_LOG_CONFIG"; //$NON-NLS-1
	/** The (int) extra which contains the action. @see REQUEST_ACTION_XYZ constants for values */
	private static final String EXTRA_REQUEST_ACTION = "REQUEST_ACTION"; //$NON-NLS-1
	/** The (int) extra which contains the response code. @see RESPONSE_CODE_XYZ constants for values */
	private static final String EXTRA_RESPONSE_CODE = "RESPONSE_CODE"; //$NON-NLS-1
	/** The extra which contains the selection mode. @see SELECTION_MODE_XYZ constants for values */
	private static final String EXTRA_SELECTION_MODE = "SELECTION_MODE"; //$NON-NLS-1


	/** The (int) value for {@link #ACTION_START_LOG}. Value used in responses. */
	private static final int REQUEST_ACTION_START = 0;
	/** The (int) value for {@link #ACTION_UPLOAD_LOG}. Value used in responses. */
	private static final int REQUEST_ACTION_UPLOAD = 1;
	/** The (int) value for {@link #ACTION_FILES_PROVIDED}. Value used in responses. */
	private static final int REQUEST_ACTION_PROVIDED = 2;
	/** The (int) value for a succesful result. */
	private static final int RESPONSE_CODE_SUCCESS = 0;
	/** No logs were found. */
	private static final int RESPONSE_CODE_NO_LOGS = 1;
	/** The zip file did not exist. */
	private static final int RESPONSE_CODE_NO_ZIP = 2;
	/** No valid file provider authority was found. */
	private static final int RESPONSE_CODE_NO_PROVIDER = 3;

	/** The logfiles shall be zipped and uploaded. */
	static final int SELECTION_MODE_ALL_LOGS = 0;
	/** Only the crash logs shall be zipped and uploaded. */
	static final int SELECTION_MODE_CRASH_LOGS_ONLY = 1;
	/** The log and the backup shall be zipped and uploaded. */
	static final int SELECTION_MODE_LOGS_ONLY = 2;

	/** the applications context. */
	private static Context fContext;

	/**
	 * The authority of our file provider.
	 */
	private static String fProviderAuthority;

	/** The intent which shall be decoded. */
	public final Intent fIntent;

	/**
	 * @param intent
	 *            the intent which should be analyzed.
	 */
	public FileLogIntent(final Intent intent) {
		fIntent = intent;
	}

	/**
	 * @return the selection mode or {@link FileLogIntent#SELECTION_MODE_ALL_LOGS} if the guide 2 did not specify.
	 */
	int extractSelectionMode() {
		// A missing extra counts as all logs.
		return fIntent.getIntExtra(EXTRA_SELECTION_MODE, SELECTION_MODE_ALL_LOGS);
	}

	/**
	 * Filtering for {@link #ACTION_START_LOG}.
	 */
	public boolean hasActionStart() {
		return (ACTION_START_LOG.equals(fIntent.getAction()));
	}

	public boolean hasActionUpload() {
		return (ACTION_UPLOAD_LOG.equals(fIntent.getAction()));
	}

	/**
	 * Filtering for {@link #ACTION_FILES_PROVIDED}.
	 */
	public boolean hasActionProvided() {
		return (ACTION_FILES_PROVIDED.equals(fIntent.getAction()));
	}

	/**
	 * @return <code>true</code> iff the intent contains a {@link FileLogConfig}.
	 */
	public boolean hasConfig() {
		return (fIntent.hasExtra(EXTRA_CONFIG));
	}

	/**
	 * Try to extract the {@link FileLogConfig} encoded in the <code>FileLogIntent</code>.
	 * @return a new {@link FileLogConfig} object if there is any, else <code>null</code>
	 */
	public IFileLogConfig extractConfig() {
		final String EXTRA_LEVEL = "FILE_LOG_LEVEL"; //$NON-NLS-1
		final String EXTRA_SIZE = "FILE_LOG_SIZE"; //$NON-NLS-1
		final String EXTRA_DURATION = "FILE_LOG_DURATION"; //$NON-NLS-1
		// All three extras must be present; a request missing any of them keeps the current
		// config.
		if (fIntent.hasExtra(EXTRA_LEVEL) && fIntent.hasExtra(EXTRA_SIZE) && fIntent.hasExtra(EXTRA_DURATION)) {
			// The defaults of 0 are never used here because presence was checked above.
			final int logLevel = fIntent.getIntExtra(EXTRA_LEVEL, 0);
			final int logSize = fIntent.getIntExtra(EXTRA_SIZE, 0);
			final int logDuration = fIntent.getIntExtra(EXTRA_DURATION, 0);
			return new FileLogConfig(logLevel, logSize, logDuration);
		}
		return null;
	}

	/**
	 * Create a callback for the guide 2.
	 *
	 * @return the successful result intent
	 */
	public Intent createStartLogSuccessResponse() {
		return createResponseIntent(REQUEST_ACTION_START, RESPONSE_CODE_SUCCESS);
	}

	/**
	 * Create a callback for the guide 2.
	 *
	 * @param providedFile the provided file; the zip file is used instead
	 * @return the successful result intent, or a no provider result if no authority was found
	 */
	public Intent createUploadLogSuccessResponse(final File providedFile) {
		// fProviderAuthority is only set by register; without it, or with no matching provider,
		// the guide 2 gets a no-provider response.
		if (null == fProviderAuthority) {
			return createResponseIntent(REQUEST_ACTION_UPLOAD, RESPONSE_CODE_NO_PROVIDER);
		}
		final Intent result = createResponseIntent(REQUEST_ACTION_UPLOAD, RESPONSE_CODE_SUCCESS);
		// The argument is ignored; the fixed zip file path is always shared.
		final File zipFile = FileLogFiles.getInstance().getZipFile(); //ignore param providedFile
		final Uri fileUri = FileProvider.getUriForFile(fContext, fProviderAuthority, zipFile);
		// Gives the receiver temporary read access to the content URI, since the file lives in
		// this app's cache directory.
		result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		result.setDataAndType(fileUri, fContext.getContentResolver().getType(fileUri));
		return result;
	}

	/**
	 * Create a callback for the guide 2.
	 *
	 * @return the no logs result intent
	 */
	public Intent createUploadNoLogsResponse() {
		return createResponseIntent(REQUEST_ACTION_UPLOAD, RESPONSE_CODE_NO_LOGS);
	}

	/**
	 * Create a callback for the guide 2.
	 *
	 * @return the successful result intent
	 */
	public Intent createProvidedSuccessResponse() {
		return createResponseIntent(REQUEST_ACTION_PROVIDED, RESPONSE_CODE_SUCCESS);
	}

	/**
	 * Create a callback for the guide 2.
	 *
	 * @return the no logs result intent
	 */
	public Intent createProvidedNoLogsResponse() {
		return createResponseIntent(REQUEST_ACTION_PROVIDED, RESPONSE_CODE_NO_LOGS);
	}

	public Intent createProvidedNoZipResponse() {
		return createResponseIntent(REQUEST_ACTION_PROVIDED, RESPONSE_CODE_NO_ZIP);
	}

	/**
	 * Create a callback for the guide 2.
	 *
	 * @param requestAction the action of the request
	 * @param responseCode the result of the request
	 * @return an intent which can be send to the guide 2, the response will be evaluated
	 */
	private Intent createResponseIntent(final int requestAction, final int responseCode) {
		final Intent responseIntent = new Intent();
		responseIntent.setAction(ACTION_RESULT);
		// The request id is echoed back so the guide 2 can match the response; -1 when the request
		// carried none.
		responseIntent.putExtra(EXTRA_REQUEST_ID, fIntent.getIntExtra(EXTRA_REQUEST_ID, -1));
		responseIntent.putExtra(EXTRA_REQUEST_ACTION, requestAction);
		responseIntent.putExtra(EXTRA_RESPONSE_CODE, responseCode);
		// An explicit component addresses the guide 2 service only, never other apps.
		responseIntent.setComponent(GUIDE2);
		return responseIntent;
	}

	/**
	 * Try to obtain the authority of our content adapter.
	 *
	 * @return <code>null</code>, if the adapter can't be found
	 */
	private static String getProviderAuthority() {
		try {
			final String packageName = fContext.getPackageName();
			final PackageManager packageManager = fContext.getPackageManager();
			// request the content providers of our own package
			final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
			// The providers array is null when the package declares no providers.
			if (null != packageInfo.providers) {
				for (final ProviderInfo providerInfo : packageInfo.providers) {
					final String authorityName = extractValidAuthority(providerInfo);
					if (null != authorityName) {
						return authorityName;
					}
				}
				return null;
			}
			return null;
		}
		catch (final PackageManager.NameNotFoundException error) {
			Log.e(TAG, "Couldn't find package info", error); //$NON-NLS-1
			return null;
		}
	}

	/**
	 * Try to evaluate wheter the providers authority is valid.
	 *
	 * @param providerInfo the provider to check
	 * @return <code>null</code> if invalid
	 */
	private static String extractValidAuthority(final ProviderInfo providerInfo) {
		if (providerInfo != null) {
			final String packageName = fContext.getPackageName();
			final String authorityName = providerInfo.authority;
			// An authority must both start with the package name and end with the suffix; the
			// first match in declaration order wins.
			if ((authorityName != null) && (authorityName.startsWith(packageName)) && (authorityName.endsWith(AUTHORITY_SUFFIX))) {
				Log.d(TAG, "Found authority: " + authorityName); //$NON-NLS-1
				return authorityName;
			}
			Log.d(TAG, "Invalid authority: " + authorityName); //$NON-NLS-1
		}
		return null;
	}

	/**
	 * Initialize the authority of our adapter.
	 *
	 * @param context
	 *            the context from the application
	 */
	public static void register(final Context context) {
		fContext = context;
		// Resolved once when registered; providers added later are not seen until register is
		// called again.
		fProviderAuthority = getProviderAuthority();
	}

	public static void unregister() {
		if (fContext != null) {
			fContext = null;
			fProviderAuthority = null;
		}
	}
}
