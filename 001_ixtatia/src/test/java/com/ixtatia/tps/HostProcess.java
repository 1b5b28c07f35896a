/*
 * Starts TelematicsPresafeHost in a separate JVM for each run, with user.home and the working
 * folder set to a temporary home. It writes every script line to the host's standard input, then
 * collects all of its merged output until the host exits. Tests prepare the home with newHome or
 * homeWithSettings before run. Afterwards hazardMessages reads the public key the component stored
 * in that home and checks each hazard message's signature with it.
 */
package com.ixtatia.tps;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtatia.json.pojo.HazardousSituationNotificationMessage;
import com.ixtatia.tps.utilities.CertUtils;
import com.ixtatia.tps.utilities.IncomingMessageEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Runs the host example in its own process, as the README does, with user.home set to the given
 * folder, feeds it the lines and returns what it printed.
 */
final class HostProcess {

	private HostProcess() {
	}

	static File newHome() throws Exception {
		// Each call creates a new, empty temporary folder.
		return Files.createTempDirectory("tps-home").toFile();
	}

	static List<String> run(File home, String... lines) throws Exception {
		// Prefers the class path the Surefire plugin gives the tests, and falls back to this JVM's
		// own class path.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// Uses the same Java runtime as the running tests.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-Duser.home=" + home.getAbsolutePath(), "-cp", classPath,
				TelematicsPresafeHost.class.getName()).directory(home).redirectErrorStream(true).start();
		// Closing the writer ends the host's input, which makes it stop the component and exit.
		// All lines are written before any output is read.
		try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line : lines) {
				input.write(line + "\n");
			}
		}
		List<String> output = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			// Reading stops only when the host closes its output, normally as it exits.
			while ((line = reader.readLine()) != null) {
				output.add(line);
			}
		}
		// Once output has ended, the host gets at most 60 s to exit before it is killed and the
		// run fails.
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new AssertionError("host did not stop");
		}
		return output;
	}

	/**
	 * The lines starting with the prefix, in order.
	 */
	static List<String> lines(List<String> output, String prefix) {
		return output.stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
	}

	static File homeWithSettings(String settings) throws Exception {
		File home = newHome();
		// The host reads its settings from this file in its home folder.
		Files.write(new File(home, "tpsappconfig.properties").toPath(), settings.getBytes(StandardCharsets.UTF_8));
		return home;
	}

	/**
	 * The hazard notifications of the hazard messages (function id 4) sent, in order, each checked
	 * to be signed with the component's stored public key.
	 */
	static List<JsonObject> hazardMessages(File home, List<String> output) throws Exception {
		// Function id 4 marks the hazard messages.
		String prefix = "SERVER 14000000 4 ";
		// slot1 holds the X.509-encoded DSA public key written by the component.
		PublicKey publicKey = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(
				Files.readAllBytes(new File(home, ".norsalin-storage/tps-bucket/slot1").toPath())));
		List<JsonObject> hazards = new ArrayList<>();
		for (String line : lines(output, prefix)) {
			String json = line.substring(prefix.length());
			HazardousSituationNotificationMessage message = new Gson().fromJson(json,
					HazardousSituationNotificationMessage.class);
			// The Base64 signature must verify over the relevant data of hsnMessage, or the test
			// fails with the JSON in its message.
			assertTrue("signature of " + json, CertUtils.verifySignature(Base64.getDecoder().decode(message.getSignature()),
					IncomingMessageEvent.getRelevantData(message.getHsnMessage()), publicKey));
			// Only the first notification of each message is returned.
			hazards.add(JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("hsnMessage")
					.getAsJsonArray("hazardousSituationNotifications").get(0).getAsJsonObject());
		}
		return hazards;
	}
}
