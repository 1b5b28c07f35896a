/*
 * Checks the SDK lifecycle: logging before init throws IllegalStateException, init succeeds
 * against a middleware installed as version 1.3, and a second init or a second terminate each
 * throws SDKInitializerException.
 */
package com.norsalin.sdk.lib.android.common;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norsalin.sdk.lib.android.Middleware;
import com.norsalin.sdk.lib.android.log.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

	@Test
	public void initWithCompatibleMiddlewareThenTerminate() throws Exception {
		assertThrows(IllegalStateException.class, () -> Log.i("SdkInitializerTest", "before init"));
		Middleware.install(1, 3);
		SDKInitializer.INSTANCE.init(Middleware.app());
		assertTrue(SDKInitializer.INSTANCE.isInitialized());
		Log.i("SdkInitializerTest", "after init");
		assertThrows(SDKInitializerException.class, () -> SDKInitializer.INSTANCE.init(Middleware.app()));
		SDKInitializer.INSTANCE.terminate();
		assertThrows(SDKInitializerException.class, () -> SDKInitializer.INSTANCE.terminate());
	}
}
