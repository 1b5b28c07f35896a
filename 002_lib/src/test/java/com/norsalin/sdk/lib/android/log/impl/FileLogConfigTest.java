/*
 * Checks FileLogConfig's arithmetic against fixed inputs: size clamping, which Android log levels
 * a level passes, and expiry from a start time and a duration in seconds.
 */
package com.norsalin.sdk.lib.android.log.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Size clamping, level filter and expiry of a file log configuration.
 */
public class FileLogConfigTest {

	/**
	 * Start times below are offsets from this wall-clock second, taken once when the class loads.
	 */
	private static final long NOW_SECONDS = System.currentTimeMillis() / 1000;

	@Test
	public void sizeIsClampedTo100KilobytesUpTo100Megabytes() {
		// 5 KB is raised to 100, 500 is kept and 500000 is cut to 102400, that is 100 × 1024.
		assertEquals(100, new FileLogConfig(DCFAPLogLevel.INFO, 5, 0).getLogSizeKilobytes());
		assertEquals(500, new FileLogConfig(DCFAPLogLevel.INFO, 500, 0).getLogSizeKilobytes());
		assertEquals(102400, new FileLogConfig(DCFAPLogLevel.INFO, 500000, 0).getLogSizeKilobytes());
	}

	@Test
	public void levelFiltersAndroidLevels() {
		final FileLogConfig warning = new FileLogConfig(DCFAPLogLevel.WARNING, 100, 0);
		assertTrue(warning.filterPasses(android.util.Log.ERROR));
		assertTrue(warning.filterPasses(android.util.Log.WARN));
		assertFalse(warning.filterPasses(android.util.Log.INFO));
		assertFalse(new FileLogConfig(7, 100, 0).loggingEnabled());
	}

	@Test
	public void loggingEndsWhenTheDurationHasPassed() {
		// Started 30 s ago with a 60 s duration, so at most 30 s remain; started 61 s ago it is
		// already past its end.
		final FileLogConfig running = new FileLogConfig(DCFAPLogLevel.DEBUG, 100, 60, NOW_SECONDS - 30);
		assertTrue(running.loggingEnabled());
		assertTrue(running.expiresInSeconds() > 0 && running.expiresInSeconds() <= 30);
		final FileLogConfig expired = new FileLogConfig(DCFAPLogLevel.DEBUG, 100, 60, NOW_SECONDS - 61);
		assertTrue(expired.hasExpired());
		assertFalse(expired.loggingEnabled());
		// A duration of 0 never expires.
		final FileLogConfig unlimited = new FileLogConfig(DCFAPLogLevel.DEBUG, 100, 0, 0);
		assertFalse(unlimited.canExpire());
		assertTrue(unlimited.loggingEnabled());
	}
}
