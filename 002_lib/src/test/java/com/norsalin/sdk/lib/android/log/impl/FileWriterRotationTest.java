/*
 * Checks log rotation with a FileWriter set to DEBUG and a size of 100. After writes of 60 K 'a',
 * 30 K 'b' and 30 K 'c', the 90 K of 'a' and 'b' end up in 2.log and 1.log holds only the 'c'
 * characters.
 */
package com.norsalin.sdk.lib.android.log.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsalin.sdk.lib.android.Middleware;
import com.norsalin.sdk.lib.android.log.impl.FileLogWrapperAccess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Past the configured size the log file becomes the backup 2.log and a new 1.log begins.
 */
@RunWith(RobolectricTestRunner.class)
public class FileWriterRotationTest {

	private static String repeat(final char c, final int count) {
		// A new char array is all '\0', so replacing that character gives count copies of c.
		return new String(new char[count]).replace('\0', c);
	}

	@Test
	public void logPastTheSizeMovesToBackup() throws Exception {
		FileLogWrapperAccess.initFileLogging(Middleware.app());
		final FileWriter writer = new FileWriter();
		writer.onConfigurationChanged(new FileLogConfig(DCFAPLogLevel.DEBUG, 100, 0));
		writer.write(repeat('a', 60 * 1024));
		writer.write(repeat('b', 30 * 1024));
		writer.write(repeat('c', 30 * 1024));
		writer.close();

		final File cache = Middleware.app().getCacheDir();
		final String backup = new String(Files.readAllBytes(new File(cache, "2.log").toPath()), StandardCharsets.UTF_8);
		final String log = new String(Files.readAllBytes(new File(cache, "1.log").toPath()), StandardCharsets.UTF_8);
		assertEquals(90 * 1024, backup.length());
		// The backup ends with 'b' and the third write is alone in 1.log, so the file moved before
		// that write rather than after it.
		assertTrue(backup.startsWith("a") && backup.endsWith("b"));
		assertEquals(repeat('c', 30 * 1024), log);
	}
}
