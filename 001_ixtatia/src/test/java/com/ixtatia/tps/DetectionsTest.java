/*
 * Runs each detection alone through the host process and checks its driver hint and signed hazard
 * message. For lasting situations it also checks the updates and the final cancellation, and a
 * last test checks the periodic position message. detect puts a VIN and a valid position ahead of
 * the script. run reduces the host output to "hint <code>" lines, followed by "<causeCode> [cancel
 * ]<situationID>" lines, which the two assert helpers and DetectionRulesTest compare against.
 */
package com.ixtatia.tps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Each detection, from vehicle signals to its driver hint and its signed hazard message, and
 * the current position message.
 */
public class DetectionsTest {

	/**
	 * The VIN and POSITION lines are fed ahead of every detect script.
	 */
	static final String VIN = "SdkVIN {\"vin\":\"WDB1\"}";
	static final String POSITION = "SdkPosition {\"mGPSData\":{\"latitude\":48.7,\"longitude\":9.1,\"heading\":10,"
			+ "\"valid\":true,\"numberOfSatellites\":8},\"mTimeStamp\":1}";
	/**
	 * Prefix of the output lines that carry driver hints; the text after it becomes "hint <code>".
	 */
	static final String HINT = "VMM TPS_EDF_DRV_HINT ";

	/**
	 * What a run with the settings and signal lines sent: the driver hints, then the cause code,
	 * cancellation flag and situation id of each hazard message.
	 */
	static List<String> detect(String settings, String... signals) throws Exception {
		// List.of gives an unmodifiable list, so it is copied before the signals are appended.
		List<String> input = new ArrayList<>(List.of(VIN, POSITION));
		input.addAll(List.of(signals));
		return run(settings, input.toArray(new String[0]));
	}

	/**
	 * The same for a run with exactly these input lines.
	 */
	static List<String> run(String settings, String... input) throws Exception {
		// Each run gets a fresh home, so keys and settings never carry over between runs.
		File home = HostProcess.homeWithSettings(settings);
		List<String> output = HostProcess.run(home, input);
		List<String> result = new ArrayList<>();
		// All hints come first in the result, whenever they were printed; each group keeps the
		// order of the output.
		HostProcess.lines(output, HINT).forEach(line -> result.add("hint " + line.substring(HINT.length())));
		for (JsonObject hazard : HostProcess.hazardMessages(home, output)) {
			// Gives lines such as "15 <id>" for a detection or update, and "15 cancel <id>" for
			// the cancellation.
			result.add(hazard.get("causeCode").getAsInt() + (hazard.get("cancelation").getAsBoolean() ? " cancel " : " ")
					+ hazard.get("situationID").getAsString());
		}
		return result;
	}

	private static void assertSingleDetection(int causeCode, List<String> result) {
		// Exactly one hint and one message: no update and no cancellation may follow.
		assertEquals(2, result.size());
		assertEquals("hint " + causeCode, result.get(0));
		// The situation id must be 36 characters of lowercase hex digits and hyphens, the shape of
		// a UUID string.
		assertTrue(result.get(1), result.get(1).matches(causeCode + " [0-9a-f-]{36}"));
	}

	/**
	 * Detection, updates under the same situation id, then the cancellation under it and hint 250.
	 */
	private static void assertDetectionUpdatesAndCancellation(int causeCode, List<String> result) {
		// Hint lines start with "hint", so this finds the first hazard message of the cause code;
		// orElseThrow fails the test if there is none.
		String detection = result.stream().filter(line -> line.startsWith(causeCode + " ")).findFirst().orElseThrow();
		String id = detection.substring(detection.lastIndexOf(' ') + 1);
		assertTrue(result.toString(), result.contains("hint " + causeCode));
		// At least two messages under the same id: the detection and at least one update.
		assertTrue(result.toString(), result.stream().filter((causeCode + " " + id)::equals).count() >= 2);
		assertTrue(result.toString(), result.contains(causeCode + " cancel " + id));
		// The reduce keeps the last hint, which must be 250 once the situation is cancelled.
		assertEquals("hint 250", result.stream().filter(line -> line.startsWith("hint")).reduce((a, b) -> b).get());
	}

	@Test
	public void emergencyBraking() throws Exception {
		// Two separate triggers at 80: the warning state, and a longitudinal acceleration of -4.
		assertSingleDetection(15, detect("", "SdkVehicleSpeed {\"speed\":80}", "SdkEmergencyBrakeWarnState {\"state\":1}"));
		assertSingleDetection(15, detect("", "SdkVehicleSpeed {\"speed\":80}", "SdkXYAcceleration {\"xAcceleration\":-4}"));
	}

	@Test
	public void fog() throws Exception {
		// The fog state is posted twice, then the script waits 1000 ms, past the 500 ms minimum.
		assertSingleDetection(6, detect("TPS_FOG_TMIN_ms=500\n", "SdkVehicleSpeed {\"speed\":50}",
				"SdkFogLightSwitchRearRequestedState {\"state\":1}", "SdkFogLightSwitchRearRequestedState {\"state\":1}",
				"sleep 1000"));
	}

	@Test
	public void heavyRain() throws Exception {
		assertSingleDetection(18, detect("TPS_HR_TMIN_ms=500\n", "SdkVehicleSpeed {\"speed\":50}",
				"SdkWiperSpeedState {\"state\":2}", "SdkWiperSpeedState {\"state\":2}", "sleep 1000"));
	}

	@Test
	public void slipperyRoad() throws Exception {
		assertSingleDetection(16, detect("", "SdkVehicleSpeed {\"speed\":50}", "SdkABS2ActiveState {\"state\":1}",
				"sleep 1500"));
		// A tell-tale list whose third entry has state 2 also triggers cause 16.
		assertSingleDetection(16, detect("", "SdkVehicleSpeed {\"speed\":50}",
				"SdkTellTalesState {\"tellTales\":[{\"state\":0},{\"state\":0},{\"state\":2}]}", "sleep 500"));
	}

	@Test
	public void hazardLightsWithUpdatesAndCancellation() throws Exception {
		// The hazard state is repeated once after 1000 ms, with updates every 800 ms. The final
		// 3000 ms with no further on must then yield at least one update, the cancellation and
		// hint 250.
		assertDetectionUpdatesAndCancellation(14, detect("TPS_HL_TMIN_ms=500\nTPS_HL_UPDATE_TIME_ms=800\n",
				"SdkVehicleSpeed {\"speed\":50}", "SdkCurrentGearState {\"currGear\":3}",
				"SdkHazardWarningState {\"state\":1}", "sleep 1000", "SdkHazardWarningState {\"state\":1}", "sleep 3000"));
	}

	@Test
	public void breakdownVehicleWithUpdatesAndCancellation() throws Exception {
		// The 3500 ms wait covers the 500 ms standing time, the 1500 ms validity duration and the
		// 2500 ms TMAX.
		assertDetectionUpdatesAndCancellation(1, detect(
				"TPS_C2X_BDV_STANDINGTIME_TMIN_ms=500\nTPS_C2X_BDV_VALID_TMAX_ms=2500\nTPS_BDV_VALIDITY_DURATION=1500\n",
				"SdkVehicleSpeed {\"speed\":0}", "SdkHazardSwitchRequestedState {\"state\":1}",
				"SdkEngineRLSCommand {\"state\":1}", "sleep 3500"));
	}

	@Test
	public void vehicleAccidentWithUpdateAndCancellation() throws Exception {
		// The 1200 ms wait exceeds the 1000 ms validity duration, so an update is expected before
		// the off state leads to the cancellation.
		assertDetectionUpdatesAndCancellation(5, detect("TPS_VA_VALIDITY_DURATION=1000\n",
				"SdkCrashEventState {\"state\":1}", "sleep 1200", "SdkCrashEventState {\"state\":0}", "sleep 300"));
	}

	@Test
	public void currentPositionEvery20Seconds() throws Exception {
		// A home with no settings file, so defaults apply; the serial number must appear as the
		// deviceId.
		List<String> output = HostProcess.run(HostProcess.newHome(), VIN, "SdkSerialNumber {\"serialNumber\":\"SN-7\"}",
				POSITION, "sleep 20500");
		// Function id 1 lines are the position messages. Within 20.5 s exactly two are expected,
		// one at the start of the 20 s period and one at its end.
		List<String> sent = HostProcess.lines(output, "SERVER 14000000 1 ");
		assertEquals(2, sent.size());
		for (String line : sent) {
			assertTrue(line, line.contains("\"deviceId\":\"SN-7\"") && line.contains("\"latitude\":48.7"));
		}
	}
}
