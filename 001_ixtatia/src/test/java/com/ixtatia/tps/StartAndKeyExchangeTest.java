/*
 * Runs the host twice on the same home with only a VIN line. The first run must create the
 * settings file and three key slots, then send one key-exchange message (function id 3) whose
 * secret is the stored public key. The second run must send none and leave slot1 unchanged.
 */
package com.ixtatia.tps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Base64;
import java.util.List;

import org.junit.Test;

/**
 * Start and stop, and the first VIN: keys made, stored and sent once.
 */
public class StartAndKeyExchangeTest {

	private static final String KEY_EXCHANGE = "SERVER 14000000 3 ";

	@Test
	public void firstStartSendsKeyExchangeAndRestartRunsOnStoredKeys() throws Exception {
		File home = HostProcess.newHome();
		List<String> first = HostProcess.run(home, "SdkVIN {\"vin\":\"WDB1\"}");

		// A settings file is written when the home has none.
		assertTrue(new File(home, "tpsappconfig.properties").isFile());
		File bucket = new File(home, ".norsalin-storage/tps-bucket");
		byte[] publicKey = Files.readAllBytes(new File(bucket, "slot1").toPath());
		assertTrue(new File(bucket, "slot2").isFile() && new File(bucket, "slot3").isFile());

		List<String> sent = HostProcess.lines(first, KEY_EXCHANGE);
		assertEquals(1, sent.size());
		JsonObject keyExchange = JsonParser.parseString(sent.get(0).substring(KEY_EXCHANGE.length())).getAsJsonObject();
		assertEquals("1.0", keyExchange.get("version").getAsString());
		// Instant.parse throws unless generationTime is an ISO-8601 instant, which fails the test.
		Instant.parse(keyExchange.get("generationTime").getAsString());
		assertArrayEquals(publicKey, Base64.getDecoder().decode(keyExchange.get("secret").getAsString()));
		// End of input must stop the SDK.
		assertTrue(first.stream().anyMatch(line -> line.endsWith("SDK stopped")));

		List<String> second = HostProcess.run(home, "SdkVIN {\"vin\":\"WDB1\"}");
		// Stored keys mean no second key exchange is sent.
		assertTrue(HostProcess.lines(second, KEY_EXCHANGE).isEmpty());
		assertTrue(second.stream().anyMatch(line -> line.endsWith("Creating TPS event handlers")));
		assertArrayEquals(publicKey, Files.readAllBytes(new File(bucket, "slot1").toPath()));
	}
}
