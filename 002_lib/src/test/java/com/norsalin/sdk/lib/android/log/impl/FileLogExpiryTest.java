package com.norsalin.sdk.lib.android.log.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norsalin.sdk.lib.android.Middleware;
import com.norsalin.sdk.lib.android.log.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A started configuration is kept for the next start of the app, and logging stops when its
 * duration has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class FileLogExpiryTest {

	@Test
	public void configIsPersistedAndLoggingStopsOnExpiry() throws Exception {
		Middleware.initSdk();
		// Level DEBUG, 200 kB and a duration of 1 s.
		FileLogRequests.send(FileLogRequests.start(DCFAPLogLevel.DEBUG, 200, 1));

		// The started configuration is read back from the preferences, as on the next start of the
		// app.
		final FileLogConfig persisted = (FileLogConfig) FileLogPreferences.readPersistentConfiguration(Middleware.app());
		assertEquals(DCFAPLogLevel.DEBUG, persisted.getDcfapLogLevel().fLevel);
		assertEquals(200, persisted.getLogSizeKilobytes());
		assertEquals(1, persisted.fLogDurationSeconds);

		Log.i("FileLogExpiryTest", "before expiry");
		// the duration is measured on the wall clock, the expiry check runs on the main looper
		Thread.sleep(2100);
		// The 2.1 s sleep covers the 1 s duration on the wall clock. Idling for 2 s lets the
		// scheduled check run before the second line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Log.i("FileLogExpiryTest", "after expiry");

		// Entries go to 1.log in the cache directory. Only the line before expiry may be there.
		final String log = new String(Files.readAllBytes(new File(Middleware.app().getCacheDir(), "1.log").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(log, log.contains("before expiry"));
		assertFalse(log, log.contains("after expiry"));
	}
}
