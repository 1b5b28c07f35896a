/*
 * Checks the timing and ordering rules of the detections. Most tests run the host process through
 * DetectionsTest.detect or run, with a settings text and a script of signal lines, then count or
 * match the resulting hint and hazard-message lines. Most of them compare whole result lists, so
 * any extra hint or message fails them. The last test instead drives a HazardWarningStateDebouncer
 * in this JVM on the default event bus, with this object registered so onData records the times of
 * debounced off states in mDebouncedOff.
 */
package com.ixtatia.tps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtatia.sdk.eventbus.TpEventBus;
import com.ixtatia.sdk.events.SdkHazardWarningState;
import com.ixtatia.sdk.log.TPLogger;
import com.ixtatia.sdk.utilities.TimeUtility;
import com.ixtatia.tps.hazardwarningstatedebouncer.HazardWarningStateDebouncer;
import com.ixtatia.tps.hazardwarningstatedebouncer.SdkDebouncedHazardWarningState;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/**
 * The rules the detections rest on.
 */
public class DetectionRulesTest {

	/**
	 * Holds the wall-clock time of each debounced off state. onData may be called on the bus's
	 * delivery thread, so a thread-safe queue lets the test poll it with a timeout.
	 */
	private final BlockingQueue<Long> mDebouncedOff = new LinkedBlockingQueue<>();

	@Subscribe
	public void onData(SdkDebouncedHazardWarningState state) {
		// Only state 0 is recorded, so the test's poll returns the first off and ignores every on.
		if (state.state == 0) {
			mDebouncedOff.add(System.currentTimeMillis());
		}
	}

	@Test
	public void newDetectionNeedsWaitTimeOrWaitDistance() throws Exception {
		// Of the three warnings, the second comes well inside the 60 s wait at the same distance
		// of 100, so it must not give a message. The third comes after the distance rises to 1200,
		// so the expected count is 2.
		List<String> result = DetectionsTest.detect("TPS_EB_NEW_DETECTION_TWAIT_ms=60000\n",
				"SdkTotalVehicleDistanceDriven {\"totalDiatance\":100}", "SdkVehicleSpeed {\"speed\":80}",
				"SdkEmergencyBrakeWarnState {\"state\":1}", "SdkEmergencyBrakeWarnState {\"state\":0}",
				"SdkEmergencyBrakeWarnState {\"state\":1}", "SdkEmergencyBrakeWarnState {\"state\":0}",
				"SdkTotalVehicleDistanceDriven {\"totalDiatance\":1200}", "SdkEmergencyBrakeWarnState {\"state\":1}");
		// Driver-hint lines start with "hint", so this prefix counts only the hazard messages with
		// cause code 15.
		assertEquals(2, result.stream().filter(line -> line.startsWith("15 ")).count());
	}

	@Test
	public void hazardLightsOffBeforeDetectionSendsNoCancellation() throws Exception {
		// Hazard lights go on once and are never repeated, against a 3000 ms minimum. The run must
		// end with neither a hint nor a hazard message, so no cancellation is sent for a situation
		// that was never reported.
		assertEquals(List.of(), DetectionsTest.detect("TPS_HL_TMIN_ms=3000\n", "SdkVehicleSpeed {\"speed\":50}",
				"SdkCurrentGearState {\"currGear\":3}", "SdkHazardWarningState {\"state\":1}", "sleep 3500"));
	}

	@Test
	public void breakdownCheckEndsWhenSpeedPassesVminInStandingWindow() throws Exception {
		// The speed rises to 20 only 300 ms after the standing signals, before the 1000 ms
		// standing time is reached. The 1500 ms wait then runs past the point where a breakdown
		// would have been detected, and nothing may be sent.
		assertEquals(List.of(), DetectionsTest.detect("TPS_C2X_BDV_STANDINGTIME_TMIN_ms=1000\n",
				"SdkVehicleSpeed {\"speed\":0}", "SdkHazardSwitchRequestedState {\"state\":1}",
				"SdkEngineRLSCommand {\"state\":1}", "sleep 300", "SdkVehicleSpeed {\"speed\":20}", "sleep 1500"));
	}

	@Test
	public void ownDetectionSetsNoHintWhenTriggerIsBackendOnly() throws Exception {
		// With this trigger value the hazard message is still sent, but no driver hint may appear,
		// so the single line must be that message.
		List<String> result = DetectionsTest.detect("TOASTMSG_TRIGGER=2\n", "SdkVehicleSpeed {\"speed\":80}",
				"SdkEmergencyBrakeWarnState {\"state\":1}");
		assertEquals(1, result.size());
		assertTrue(result.get(0), result.get(0).startsWith("15 "));
	}

	@Test
	public void breakdownEndsAtOnceWhenVehicleMovedAway() throws Exception {
		// After 2500 ms of standing the breakdown is detected. The engine command and hazard
		// switch then go off, and the position moves from latitude 48.14 to 48.20.
		List<String> result = DetectionsTest.detect("TPS_C2X_BDV_STANDINGTIME_TMIN_ms=1000\n"
				+ "TPS_C2X_BDV_VALID_TMIN1_ms=1000\nTPS_C2X_BDV_VALID_TMIN2_ms=3000\nTPS_C2X_BDV_VALID_TMAX_ms=60000\n",
				position(48.14), "SdkVehicleSpeed {\"speed\":0}", "SdkHazardSwitchRequestedState {\"state\":1}",
				"SdkEngineRLSCommand {\"state\":1}", "sleep 2500", "SdkEngineRLSCommand {\"state\":0}",
				"SdkTirePressureState {\"state\":0}", position(48.20), "SdkHazardSwitchRequestedState {\"state\":0}",
				"sleep 300");
		// Only 300 ms follow the move, far below the 3000 ms TMIN2 and the 60 s TMAX, so the
		// cancellation must follow the change of position itself.
		assertEquals(4, result.size());
		assertEquals(List.of("hint 1", "hint 250"), result.subList(0, 2));
		// The situation id contains no space, so "1 " matches only after the cause code. The
		// cancellation must therefore be the detection line with "cancel" inserted, under the same
		// cause code and situation id.
		assertEquals(result.get(2).replace("1 ", "1 cancel "), result.get(3));
	}

	@Test
	public void signalsPostedBeforeTheFirstVinAndPositionAreDetected() throws Exception {
		// Uses run, not detect, so every signal is posted before the VIN and no position is sent
		// at all. Each of the five detections must still give exactly one hint and one hazard
		// message.
		List<String> result = DetectionsTest.run("TPS_HR_TMIN_ms=500\nTPS_FOG_TMIN_ms=500\n",
				"SdkVehicleSpeed {\"speed\":80}", "SdkEmergencyBrakeWarnState {\"state\":1}",
				"SdkWiperSpeedState {\"state\":2}", "SdkFogLightSwitchRearRequestedState {\"state\":1}",
				"SdkTellTalesState {\"tellTales\":[{\"state\":0},{\"state\":0},{\"state\":2}]}",
				"SdkCrashEventState {\"state\":1}", DetectionsTest.VIN, "sleep 1000");
		// Sorting removes any dependence on which detector reports first. The order is lexical, so
		// "5" and "6" come after "18".
		assertEquals(List.of("hint 15", "hint 16", "hint 18", "hint 5", "hint 6"),
				result.stream().filter(line -> line.startsWith("hint")).sorted().collect(Collectors.toList()));
		// The cause code is the text before the first space of each hazard line.
		assertEquals(List.of("15", "16", "18", "5", "6"), result.stream().filter(line -> !line.startsWith("hint"))
				.map(line -> line.split(" ")[0]).sorted().collect(Collectors.toList()));
	}

	@Test
	public void vehicleAccidentEndsOnceAtValidTmax() throws Exception {
		// The crash state is still on when the 500 ms validity ends. The later off state must not
		// send a second cancellation.
		List<String> result = DetectionsTest.detect("TPS_VA_VALID_TMAX_ms=500\n", "SdkCrashEventState {\"state\":1}",
				"sleep 1000", "SdkCrashEventState {\"state\":0}", "sleep 300");
		// Four lines mean one detection message and exactly one cancellation.
		assertEquals(4, result.size());
		assertEquals(List.of("hint 5", "hint 250"), result.subList(0, 2));
		// The cancellation carries the same cause code and situation id as the detection.
		assertEquals(result.get(2).replace("5 ", "5 cancel "), result.get(3));
	}

	/**
	 * Only the newest none-active timeout can end a breakdown, and none is left to run after the
	 * validity ends it.
	 */
	@Test
	public void breakdownEndsOnlyByNewestNoneActiveTimeoutOrValidity() throws Exception {
		// Rough timeline in ms: the breakdown is detected after the 500 ms standing time. At about
		// 1000 ms the engine command and switch go off, then the switch comes straight back on, so
		// the 2000 ms timeout from that point must not end it. At about 4300 ms both go off again;
		// that timeout would run out around 6300 ms, past the 5000 ms TMAX.
		List<String> result = DetectionsTest.detect("TPS_C2X_BDV_STANDINGTIME_TMIN_ms=500\n"
				+ "TPS_C2X_BDV_VALID_TMIN2_ms=2000\nTPS_C2X_BDV_VALID_TMAX_ms=5000\nTPS_BDV_VALIDITY_DURATION=60000\n",
				"SdkVehicleSpeed {\"speed\":0}", "SdkHazardSwitchRequestedState {\"state\":1}",
				"SdkEngineRLSCommand {\"state\":1}", "sleep 1000", "SdkEngineRLSCommand {\"state\":0}",
				"SdkHazardSwitchRequestedState {\"state\":0}", "SdkTirePressureState {\"state\":0}",
				"SdkHazardSwitchRequestedState {\"state\":1}", "sleep 2800", "SdkEngineRLSCommand {\"state\":1}",
				"sleep 500", "SdkEngineRLSCommand {\"state\":0}", "SdkHazardSwitchRequestedState {\"state\":0}",
				"sleep 2500");
		// Four lines mean the validity end sent the only cancellation and the later timeout sent
		// nothing.
		assertEquals(4, result.size());
		assertEquals(List.of("hint 1", "hint 250"), result.subList(0, 2));
		assertEquals(result.get(2).replace("1 ", "1 cancel "), result.get(3));
	}

	/**
	 * Builds a valid position line at the given latitude with a fixed longitude, so a test can
	 * move the vehicle by latitude alone.
	 */
	private static String position(double latitude) {
		return "SdkPosition {\"mGPSData\":{\"latitude\":" + latitude + ",\"longitude\":11.58,\"valid\":true},"
				+ "\"mTimeStamp\":2}";
	}

	@Test
	public void debouncerPostsOffOnlyAfterQuietTime() throws Exception {
		// The debouncer gets its own timer, cancelled in the finally block so no scheduled task
		// outlives the test.
		TimeUtility timeUtility = new TimeUtility("Hazard warinig state debouncer");
		HazardWarningStateDebouncer debouncer = new HazardWarningStateDebouncer(new TPLogger(), timeUtility,
				TpEventBus.getDefault());
		// Registers before the first post, since onData is not sticky and would miss an off state
		// posted earlier.
		TpEventBus.getDefault().register(this);
		try {
			SdkHazardWarningState on = new SdkHazardWarningState();
			on.state = 1;
			// The second on, posted 1500 ms after the first, restarts the quiet time. An off timed
			// from the first post would arrive about 500 ms after lastOn and fail the 1900 ms
			// check.
			TpEventBus.getDefault().postSticky(on);
			Thread.sleep(1500);
			long lastOn = System.currentTimeMillis();
			TpEventBus.getDefault().postSticky(on);
			// Waits at most 5 s for the debounced off.
			Long off = mDebouncedOff.poll(5, TimeUnit.SECONDS);
			assertTrue("no debounced off", off != null);
			// The off must come at least 1900 ms after the last on.
			assertTrue("off after " + (off - lastOn) + " ms", off - lastOn >= 1900);
		} finally {
			// Both this object and the debouncer are taken off the shared default bus, so later
			// tests in this JVM do not receive their events.
			TpEventBus.getDefault().unregister(this);
			TpEventBus.getDefault().unregister(debouncer);
			timeUtility.cancel();
		}
	}
}
