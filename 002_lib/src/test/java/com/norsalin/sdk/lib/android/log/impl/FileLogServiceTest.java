/*
 * Drives file logging end to end through intents built and sent by FileLogRequests, checking each
 * answer's extras and the files left in the app's cache directory. One test runs START, logging, a
 * crash, UPLOAD and FILES_PROVIDED in that order, then repeats START, UPLOAD and a crash after
 * terminate and init. The files in the cache directory and the handedOn list are shared by both
 * halves, so the later assertions depend on the earlier cleanup.
 */
package com.norsalin.sdk.lib.android.log.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norsalin.sdk.lib.android.Middleware;
import com.norsalin.sdk.lib.android.common.SDKInitializer;
import com.norsalin.sdk.lib.android.log.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * File logging: START makes log lines land in 1.log, UPLOAD zips them and answers with the
 * zip's content URI, FILES_PROVIDED cleans up; an uncaught exception goes to crash.log, then to
 * the handler set before. After terminate and init, START makes log lines land again.
 */
@RunWith(RobolectricTestRunner.class)
public class FileLogServiceTest {

	@Test
	public void startUploadAndFilesProvided() throws Exception {
		final List<Throwable> handedOn = new ArrayList<>();
		// This handler is installed before initSdk, so it is the earlier handler that crash
		// logging must pass exceptions on to; handedOn counts each hand-on.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		Middleware.initSdk();
		final File cache = Middleware.app().getCacheDir();

		final Intent started = FileLogRequests.send(FileLogRequests.start(DCFAPLogLevel.INFO, 100, 3600));
		assertEquals("com.norsalin.sdk.action.log.RESULT", started.getAction());
		assertEquals(Middleware.PACKAGE, started.getComponent().getPackageName());
		assertEquals(7, started.getIntExtra("REQUEST_ID", -1));
		// The REQUEST_ACTION codes asserted in this test are 0 for START, 1 for UPLOAD and 2 for
		// FILES_PROVIDED, and RESPONSE_CODE 0 is the success answer.
		assertEquals(0, started.getIntExtra("REQUEST_ACTION", -1));
		assertEquals(0, started.getIntExtra("RESPONSE_CODE", -1));

		Log.i("FileLogServiceTest", "written to the file");
		// Debug is below the INFO level given to START, so this line must not reach 1.log.
		Log.d("FileLogServiceTest", "below the level");
		crash("crashed on purpose");
		assertTrue(new String(Files.readAllBytes(new File(cache, "crash.log").toPath()), StandardCharsets.UTF_8)
				.contains("crashed on purpose"));
		assertEquals(1, handedOn.size());

		final Intent uploaded = FileLogRequests.send(FileLogRequests.upload(0));
		assertEquals(1, uploaded.getIntExtra("REQUEST_ACTION", -1));
		assertEquals(0, uploaded.getIntExtra("RESPONSE_CODE", -1));
		assertEquals("content", uploaded.getData().getScheme());
		assertEquals("com.norsalin.sdk.lib.authorities.log.PROVIDER", uploaded.getData().getAuthority());
		assertEquals("application/zip", uploaded.getType());
		// Only these two files exist at this point, so an ALL-style upload lists exactly them in
		// this order.
		assertEquals(List.of("1.log", "crash.log"), FileLogRequests.zipEntries(uploaded.getData()));
		// UPLOAD leaves 1.log in place; only FILES_PROVIDED deletes it.
		final String log = new String(Files.readAllBytes(new File(cache, "1.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("|FileLogServiceTest| written to the file"));
		assertFalse(log, log.contains("below the level"));

		final Intent provided = FileLogRequests.send(new Intent(FileLogRequests.FILES_PROVIDED));
		assertEquals(2, provided.getIntExtra("REQUEST_ACTION", -1));
		assertEquals(0, provided.getIntExtra("RESPONSE_CODE", -1));
		assertFalse(new File(cache, "1.log").exists());
		assertFalse(new File(cache, "crash.log").exists());
		assertFalse(new File(cache, "com.norsalin.sdk.lib.zip").exists());

		// terminate, then init, starts file logging again
		SDKInitializer.INSTANCE.terminate();
		SDKInitializer.INSTANCE.init(Middleware.app());
		assertEquals(0, FileLogRequests.send(FileLogRequests.start(DCFAPLogLevel.INFO, 100, 3600))
				.getIntExtra("RESPONSE_CODE", -1));
		Log.i("FileLogServiceTest", "after init again");
		assertEquals("content", FileLogRequests.send(FileLogRequests.upload(0)).getData().getScheme());
		assertTrue(new String(Files.readAllBytes(new File(cache, "1.log").toPath()), StandardCharsets.UTF_8)
				.contains("|FileLogServiceTest| after init again"));
		crash("crashed after init again");
		// With split and limit -1, n occurrences give n+1 pieces, so this checks the message was
		// written once and not twice by a handler installed again after init.
		assertEquals(1, new String(Files.readAllBytes(new File(cache, "crash.log").toPath()), StandardCharsets.UTF_8)
				.split("crashed after init again", -1).length - 1);
		// Each crash reaches the earlier handler once, so two crashes give two entries.
		assertEquals(2, handedOn.size());
	}

	/**
	 * Throwing on a separate thread sends the exception to the default handler without failing the
	 * test thread; join waits until that handler has run.
	 */
	private static void crash(final String message) throws InterruptedException {
		final Thread crashing = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		crashing.start();
		crashing.join();
	}
}
