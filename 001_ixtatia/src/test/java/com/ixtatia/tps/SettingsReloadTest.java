/*
 * Exercises ThresholdInformationProvider and ReliabilityInformationProvider directly in this JVM,
 * against a properties file in a temporary home. The first test lets the provider's own timer poll
 * the file and waits for a re-published ThresholdData on the default bus. The second cancels the
 * timer and calls run() by hand, so each edit is checked one step at a time. Modification times
 * are set explicitly, so each edit carries a later time than the write before it.
 */
package com.ixtatia.tps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtatia.sdk.eventbus.TpEventBus;
import com.ixtatia.sdk.log.TPLogger;
import com.ixtatia.sdk.utilities.TimeUtility;
import com.ixtatia.tps.utilities.HazardLightThresholds;
import com.ixtatia.tps.utilities.ReliabilityInformation;
import com.ixtatia.tps.utilities.ReliabilityInformationProvider;
import com.ixtatia.tps.utilities.ThresholdData;
import com.ixtatia.tps.utilities.ThresholdInformation;
import com.ixtatia.tps.utilities.ThresholdInformationProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/**
 * Thresholds are read under the names the settings file is written with, and re-published
 * within 10 s of an edit.
 */
public class SettingsReloadTest {

	/**
	 * Filled by onData with each ThresholdInformation published.
	 */
	private final BlockingQueue<ThresholdInformation> mPublished = new LinkedBlockingQueue<>();

	/**
	 * With sticky = true, a ThresholdData posted before registration is delivered as soon as the
	 * test registers.
	 */
	@Subscribe(sticky = true)
	public void onData(ThresholdData thresholdData) {
		mPublished.add(thresholdData.thresholdInformation);
	}

	/**
	 * The modification time is set after writing, so an edit shows a later time than the first
	 * write whatever the file system's clock resolution.
	 */
	private static void write(File file, String settings, long modified) throws Exception {
		Files.write(file.toPath(), settings.getBytes(StandardCharsets.UTF_8));
		Files.setLastModifiedTime(file.toPath(), FileTime.fromMillis(modified));
	}

	@Test
	public void editedSettingsArePublishedWithin10Seconds() throws Exception {
		File settings = new File(HostProcess.newHome(), "tpsappconfig.properties");
		long now = System.currentTimeMillis();
		// The first version is dated 5 s in the past, so the edit written at now is newer.
		write(settings, "TPS_HL_TMIN_ms=3000\nTPS_HL_VMAX_kmph=30\nTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms=20\n", now - 5000);
		TimeUtility timeUtility = new TimeUtility("Properties Loader");
		new ThresholdInformationProvider(new TPLogger(), settings.getAbsolutePath(), timeUtility, TpEventBus.getDefault());
		// Registering after the provider exists also delivers any value it already published,
		// including the 3000 ms one, which the loop below skips.
		TpEventBus.getDefault().register(this);
		try {
			write(settings, "TPS_HL_TMIN_ms=700\nTPS_HL_VMAX_kmph=12\nTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms=40\n", now);
			ThresholdInformation edited = null;
			long deadline = System.currentTimeMillis() + 10500;
			// Keeps polling until a published value carries 700, discarding the initial and any
			// repeated unedited values.
			while (edited == null || edited.getHazardLightThresholds().getTPS_HL_TMIN_ms() != 700) {
				// The remaining time shrinks on each pass; at the deadline poll returns null and
				// the assertion fails.
				edited = mPublished.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
				assertTrue("no edit published within 10 s", edited != null);
			}
			// The other two keys must come from the same edited file.
			assertEquals(12, edited.getHazardLightThresholds().getTPS_HL_VMAX_kmph());
			assertEquals(40, edited.getBreakdownVehicleEventThresholds().getTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms());
		} finally {
			TpEventBus.getDefault().unregister(this);
			timeUtility.cancel();
		}
	}

	@Test
	public void badValueKeepsReloadingAndRemovedKeysFallBackToDefaults() throws Exception {
		File settings = new File(HostProcess.newHome(), "tpsappconfig.properties");
		long now = System.currentTimeMillis();
		write(settings, "TPS_HL_TMIN_ms=700\nTPS_HR_RELIABILITY=60\n", now - 5000);
		TimeUtility timeUtility = new TimeUtility("Properties Loader");
		ThresholdInformationProvider thresholds = new ThresholdInformationProvider(new TPLogger(),
				settings.getAbsolutePath(), timeUtility, TpEventBus.getDefault());
		ReliabilityInformationProvider reliabilities = new ReliabilityInformationProvider(new TPLogger(),
				settings.getAbsolutePath(), timeUtility, TpEventBus.getDefault());
		// the checks below are run here, one at a time
		timeUtility.cancel();
		// Gives a run the timer may already have started time to finish before the manual calls.
		Thread.sleep(200);

		// "seven" is not a number, and TPS_HR_RELIABILITY is no longer in the file.
		write(settings, "TPS_HL_TMIN_ms=seven\n", now - 3000);
		thresholds.run();
		reliabilities.run();
		// The last good value, 700, survives the unreadable one.
		assertEquals(700, thresholds.getThresholdInformation().getHazardLightThresholds().getTPS_HL_TMIN_ms());
		// Chunk 18, the cause code of the heavy-rain detection, falls back to its default once its
		// key is gone.
		assertEquals(ReliabilityInformation.DEFAULT_TPS_HR_RELIABILITY,
				reliabilities.getReliabilityInformation().getReliabilityChunk(18).getReliability());

		// Dated now, later than the bad version, so run() picks it up.
		write(settings, "TPS_HL_VMAX_kmph=12\n", now);
		thresholds.run();
		// A removed key falls back to the default, not to the 700 read earlier.
		assertEquals(HazardLightThresholds.DEFAULT_TPS_HL_TMIN_ms,
				thresholds.getThresholdInformation().getHazardLightThresholds().getTPS_HL_TMIN_ms());
		assertEquals(12, thresholds.getThresholdInformation().getHazardLightThresholds().getTPS_HL_VMAX_kmph());
	}
}
