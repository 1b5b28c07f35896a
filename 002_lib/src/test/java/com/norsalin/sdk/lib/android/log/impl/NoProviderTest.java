/*
 * Removes every provider from the app's package info before initSdk, starts logging, writes a line
 * and checks that UPLOAD answers 3.
 */
package com.norsalin.sdk.lib.android.log.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.norsalin.sdk.lib.android.Middleware;
import com.norsalin.sdk.lib.android.log.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Without a file provider of the app's package, UPLOAD answers NO_PROVIDER.
 */
@RunWith(RobolectricTestRunner.class)
public class NoProviderTest {

	@Test
	public void uploadWithoutProviderAnswersNoProvider() throws Exception {
		// This must happen before initSdk so the SDK never sees a provider for the package.
		shadowOf(Middleware.app().getPackageManager())
				.getInternalMutablePackageInfo(Middleware.app().getPackageName()).providers = null;
		Middleware.initSdk();
		FileLogRequests.send(FileLogRequests.start(DCFAPLogLevel.DEBUG, 100, 0));
		Log.i("NoProviderTest", "something to upload");
		// A line has been logged, so the failure comes from the missing provider and not from an
		// empty log set, which answers 1.
		assertEquals(3, FileLogRequests.send(FileLogRequests.upload(0)).getIntExtra("RESPONSE_CODE", -1));
	}
}
