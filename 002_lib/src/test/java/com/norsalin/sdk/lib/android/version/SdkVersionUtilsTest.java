/*
 * Checks the library-to-platform version rules both through SDK initialization and
 * SdkVersionUtils, and directly on SdkVersion's major and minor comparisons.
 */
package com.norsalin.sdk.lib.android.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norsalin.sdk.lib.android.Middleware;
import com.norsalin.sdk.lib.android.common.SDKInitializer;
import com.norsalin.sdk.lib.version.SdkVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The version check against a missing and an incompatible middleware, and the queries.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkVersionUtilsTest {

	@Test
	public void missingOrIncompatibleMiddlewareFailsTheCheck() throws Exception {
		InvalidVersionException missing = assertThrows(InvalidVersionException.class,
				() -> SDKInitializer.INSTANCE.init(Middleware.app()));
		// With no middleware installed, the platform version reads as -1 in every part.
		assertEquals("-1.-1.-1.-1", missing.getPlatformVersion().getVersionCode());

		Middleware.install(2, 0);
		assertEquals("1.0.0.1", SdkVersionUtils.getLibVersion(Middleware.app()).getVersionCode());
		assertEquals("2.0.0.0", SdkVersionUtils.getPlatformVersion(Middleware.app()).getVersionCode());
		assertThrows(InvalidVersionException.class, () -> SdkVersionUtils.checkLibVersionCompatibility(Middleware.app()));
		// only the minor rule is asked here
		assertTrue(SdkVersionUtils.isLibVersionCompatibility(Middleware.app()));
	}

	@Test
	public void majorMustBeEqualAndLibMinorNotAbovePlatformMinor() {
		// Only the first two parts matter here: the library's 9.9 against the other versions' 0.0
		// never changes a result.
		final SdkVersion lib = new SdkVersion(2, 3, 9, 9);
		assertTrue(lib.isMajorCompatibleTo(new SdkVersion(2, 0, 0, 0)));
		assertFalse(lib.isMajorCompatibleTo(new SdkVersion(3, 3, 0, 0)));
		assertTrue(lib.isMinorCompatibleTo(new SdkVersion(2, 3, 0, 0)));
		// A library minor of 3 passes against platform minors 3 and 5 but fails against 2.
		assertTrue(lib.isMinorCompatibleTo(new SdkVersion(2, 5, 0, 0)));
		assertFalse(lib.isMinorCompatibleTo(new SdkVersion(2, 2, 0, 0)));
	}
}
