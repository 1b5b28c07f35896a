package com.norsalin.sdk.lib.android.log.impl;

import android.content.Intent;
import android.net.Uri;

import com.norsalin.sdk.lib.android.Middleware;
import com.norsalin.sdk.lib.android.log.FileLogIntentService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.Robolectric;

/**
 * The middleware's requests to the file log service, and the answers it gets.
 */
final class FileLogRequests {

	/**
	 * These actions must match the ones the file log service handles.
	 */
	static final String START = "com.norsalin.sdk.action.log.START";
	static final String UPLOAD = "com.norsalin.sdk.action.log.UPLOAD";
	static final String FILES_PROVIDED = "com.norsalin.sdk.action.log.FILES_PROVIDED";

	private FileLogRequests() {
	}

	/**
	 * Extras as the service reads them. The fixed request ids, 7 for start and 8 for upload, tell
	 * the answers apart.
	 */
	static Intent start(final int level, final int sizeKilobytes, final int durationSeconds) {
		return new Intent(START).putExtra("FILE_LOG_LEVEL", level).putExtra("FILE_LOG_SIZE", sizeKilobytes)
				.putExtra("FILE_LOG_DURATION", durationSeconds).putExtra("REQUEST_ID", 7);
	}

	static Intent upload(final int selectionMode) {
		return new Intent(UPLOAD).putExtra("SELECTION_MODE", selectionMode).putExtra("REQUEST_ID", 8);
	}

	/**
	 * Sends the request to the service as the platform does and returns the service's answer to
	 * the middleware.
	 */
	static Intent send(final Intent request) throws Exception {
		// The service is created and started once with start id 1. The answer is the next intent
		// started towards the middleware, or null after about five seconds.
		Robolectric.buildService(FileLogIntentService.class, request).create().startCommand(0, 1);
		return Middleware.nextStartedService();
	}

	/**
	 * The names of the files in the zip the answer points to, read through its content URI.
	 */
	static List<String> zipEntries(final Uri uri) throws Exception {
		// Both streams are closed by the try. Only entry names are collected, in zip order.
		final List<String> names = new ArrayList<>();
		try (InputStream in = Middleware.app().getContentResolver().openInputStream(uri);
				ZipInputStream zip = new ZipInputStream(in)) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				names.add(entry.getName());
			}
		}
		return names;
	}
}
