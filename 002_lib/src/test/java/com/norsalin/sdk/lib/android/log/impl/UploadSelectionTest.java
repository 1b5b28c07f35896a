package com.norsalin.sdk.lib.android.log.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norsalin.sdk.lib.android.Middleware;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FILES_PROVIDED answers NO_ZIP before any upload, UPLOAD answers NO_LOGS when there is nothing
 * to zip or the zip cannot be written, and zips the files each selection mode chooses.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadSelectionTest {

	private static List<String> upload(final int selectionMode) throws Exception {
		final Intent answer = FileLogRequests.send(FileLogRequests.upload(selectionMode));
		assertEquals(0, answer.getIntExtra("RESPONSE_CODE", -1));
		return FileLogRequests.zipEntries(answer.getData());
	}

	@Test
	public void noLogsThenEachSelectionMode() throws Exception {
		Middleware.initSdk();
		// 2 is NO_ZIP because nothing has been uploaded yet.
		assertEquals(2, FileLogRequests.send(new Intent(FileLogRequests.FILES_PROVIDED)).getIntExtra("RESPONSE_CODE", -1));
		// 1 is NO_LOGS because nothing was started or logged.
		assertEquals(1, FileLogRequests.send(FileLogRequests.upload(0)).getIntExtra("RESPONSE_CODE", -1));

		final File cache = Middleware.app().getCacheDir();
		// The files are written directly, without START; each file holds its own name.
		for (final String name : new String[] {"1.log", "2.log", "crash.log"}) {
			Files.write(new File(cache, name).toPath(), name.getBytes());
		}
		// a folder in the zip's place: no zip can be written
		final File blocker = new File(FileLogFiles.getInstance().getZipFile(), "blocker");
		assertTrue(blocker.getParentFile().mkdir() && blocker.createNewFile());
		assertEquals(1, FileLogRequests.send(FileLogRequests.upload(0)).getIntExtra("RESPONSE_CODE", -1));
		// The file goes first because a folder that is not empty cannot be deleted.
		assertTrue(blocker.delete() && blocker.getParentFile().delete());
		// Each upload writes a new zip. Its entries come in the order 1.log, 2.log, crash.log, as
		// far as the mode selects them.
		assertEquals(List.of("crash.log"), upload(FileLogIntent.SELECTION_MODE_CRASH_LOGS_ONLY));
		assertEquals(List.of("1.log", "2.log"), upload(FileLogIntent.SELECTION_MODE_LOGS_ONLY));
		assertEquals(List.of("1.log", "2.log", "crash.log"), upload(FileLogIntent.SELECTION_MODE_ALL_LOGS));
	}
}
