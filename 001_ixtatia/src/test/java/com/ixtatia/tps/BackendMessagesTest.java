/*
 * Runs the component in a host process fed with scripted lines: a VIN signal, the backend key
 * exchange, signed messages, positions and sleep pauses. Each test then checks the printed output
 * or the files left in the home folder. Driver hints are read back as the VMM TPS_EDF_DRV_HINT
 * lines, and their codes are compared in the order they appear.
 */
package com.ixtatia.tps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * Backend messages: the key exchange stores the backend key, signed hazard and wrong-way-driver
 * messages become driver hints on the VMM signal, a bad signature is rejected.
 */
public class BackendMessagesTest {

	private static final String VIN = "SdkVIN {\"vin\":\"WDB1\"}";
	private static final String HINT = "VMM TPS_EDF_DRV_HINT ";

	/**
	 * A later key exchange from another sender does not replace the stored key.
	 */
	@Test
	public void keyExchangeStoresBackendKeyInSlot4() throws Exception {
		File home = HostProcess.newHome();
		Backend backend = new Backend(home);
		// The second key exchange comes from a separate Backend with a different key pair, yet
		// slot4 must still hold the first backend's key.
		HostProcess.run(home, VIN, backend.keyExchange(), new Backend(home).keyExchange());
		assertArrayEquals(backend.keys.getPublic().getEncoded(),
				Files.readAllBytes(new File(home, ".norsalin-storage/tps-bucket/slot4").toPath()));
	}

	@Test
	public void signedHazardGivesHintAtOnceAndBadSignatureIsRejected() throws Exception {
		File home = HostProcess.homeWithSettings("TOASTMSG_ON_APPROACH=false\n");
		Backend backend = new Backend(home);
		// The tampered fog hazard must be rejected. fog-0 expired 60 seconds ago and gives no
		// hint. Only the rain hazard with cause code 18 gives one, within the 10500 ms sleep.
		List<String> output = HostProcess.run(home, VIN, backend.keyExchange(),
				backend.hazard(6, "fog-1", 48.7f, 9.1f, true),
				backend.hazards(false, Backend.hazardJson(6, "fog-0", -60),
						Backend.hazardJson(18, "rain-1", 600, Backend.location(48.7f, 9.1f))),
				"sleep 10500");
		assertTrue(output.stream().anyMatch(line -> line.contains("Signature verification failed")));
		assertEquals(List.of(HINT + "18"), HostProcess.lines(output, HINT));
	}

	@Test
	public void hazardHintFollowsOnlyOnApproach() throws Exception {
		File home = HostProcess.homeWithSettings("TOASTMSG_ON_APPROACH=true\n");
		Backend backend = new Backend(home);
		String far = "SdkPosition {\"mGPSData\":{\"latitude\":48.70,\"longitude\":9.10},\"mTimeStamp\":1}";
		String nearer = "SdkPosition {\"mGPSData\":{\"latitude\":48.75,\"longitude\":9.10},\"mTimeStamp\":2}";
		// The hazard sits at latitude 48.80, with its trace point at 48.79. The first position,
		// 48.70, is farther away and the second, 48.75, is nearer.
		List<String> output = HostProcess.run(home, VIN, backend.keyExchange(), far,
				backend.hazards(false, Backend.hazardJson(16, "slippery-1", 600, Backend.location(48.80f, 9.10f, 48.79f, 9.10f))),
				"sleep 10500", nearer, "sleep 10500");
		assertTrue(output.stream().anyMatch(line -> line.contains("Finished GPS interpolation")));
		// Cuts the output at the first log line that mentions approaching. No hint may come before
		// that point, and exactly one hint must appear overall.
		List<String> beforeApproach = output.subList(0, output.indexOf(HostProcess.lines(output, "LOG").stream()
				.filter(line -> line.contains("approaching")).findFirst().orElseThrow()));
		assertTrue(HostProcess.lines(beforeApproach, HINT).isEmpty());
		assertEquals(List.of(HINT + "16"), HostProcess.lines(output, HINT));
	}

	@Test
	public void wrongWayDriverWarningsGiveHints11And12() throws Exception {
		File home = HostProcess.newHome();
		Backend backend = new Backend(home);
		List<String> output = HostProcess.run(home, VIN, backend.keyExchange(),
				backend.wrongWayDriver("wwd-1", "YOU ARE WRONG WAY DRIVER"), "sleep 10500",
				backend.wrongWayDriver("wwd-2", "WRONG WAY DRIVER IN YOUR DIRECTION"), "sleep 10500");
		// The two event texts must give hints 11 and 12, in the order the warnings were sent.
		assertEquals(List.of(HINT + "11", HINT + "12"), HostProcess.lines(output, HINT));
	}
}
