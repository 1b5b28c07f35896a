/*
 * Plays the backend in tests. It owns a DSA key pair, writes each message as a temporary JSON file
 * in the given folder, and returns a command naming that file: inbound 3 for the key exchange and
 * inbound 4 for notification messages. Hazard and wrong-way-driver messages are first parsed into
 * HazardousSituationNotificationMessage. They are then signed over the bytes that
 * IncomingMessageEvent.getRelevantData picks out of the parsed message. When tampering is asked
 * for, one bit of the signature is flipped.
 */
package com.ixtatia.tps;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtatia.json.pojo.HazardousSituationNotificationMessage;
import com.ixtatia.tps.utilities.CertUtils;
import com.ixtatia.tps.utilities.IncomingMessageEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.time.Instant;
import java.util.Base64;

/**
 * Plays the backend: its own DSA key pair, its key exchange, and hazard and wrong-way-driver
 * messages signed over the data the component checks.
 */
final class Backend {

	/**
	 * Package-visible so a test can compare the key the component stores with the one this backend
	 * sent.
	 */
	final KeyPair keys;
	private final File mFolder;

	Backend(File folder) throws Exception {
		keys = CertUtils.generateKeyPair();
		mFolder = folder;
	}

	String keyExchange() throws Exception {
		JsonObject keyExchange = new JsonObject();
		keyExchange.addProperty("version", "1.0");
		keyExchange.addProperty("generationTime", Instant.now().toString());
		// The public key is sent in its standard encoded form as Base64, under the name secret.
		keyExchange.addProperty("secret", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		return "inbound 3 " + write(keyExchange.toString());
	}

	/**
	 * A hazard at the position, valid for ten minutes.
	 */
	String hazard(int causeCode, String situationId, float latitude, float longitude, boolean tampered)
			throws Exception {
		// 600 seconds makes the ten minutes; the location carries no approach trace.
		return hazards(tampered, hazardJson(causeCode, situationId, 600, location(latitude, longitude)));
	}

	/**
	 * A location at the position, with one approach trace through the latitude and longitude
	 * pairs given.
	 */
	static JsonObject location(float latitude, float longitude, float... trace) {
		JsonObject position = new JsonObject();
		position.addProperty("latitude", latitude);
		position.addProperty("longitude", longitude);
		JsonObject location = new JsonObject();
		location.add("referencePosition", position);
		if (trace.length > 0) {
			JsonArray points = new JsonArray();
			// Reads the trace two values at a time, so 48.79f, 9.10f makes one point. The count
			// must be even, as an odd count reaches past the end of the array.
			for (int i = 0; i < trace.length; i += 2) {
				JsonObject point = new JsonObject();
				point.addProperty("latitude", trace[i]);
				point.addProperty("longitude", trace[i + 1]);
				points.add(point);
			}
			JsonArray traces = new JsonArray();
			// All the points form one trace, nested inside the approachTraces array.
			traces.add(points);
			location.add("approachTraces", traces);
		}
		return location;
	}

	/**
	 * A hazard at the locations, expired when validSeconds is negative.
	 */
	static JsonObject hazardJson(int causeCode, String situationId, long validSeconds, JsonObject... locations) {
		JsonArray locationArray = new JsonArray();
		for (JsonObject location : locations) {
			locationArray.add(location);
		}
		JsonObject hazard = new JsonObject();
		hazard.addProperty("causeCode", causeCode);
		hazard.addProperty("situationID", situationId);
		hazard.addProperty("generationTime", Instant.now().toString());
		// A negative validSeconds, such as -60, puts the expiry one minute in the past.
		hazard.addProperty("eventExpiryTime", Instant.now().plusSeconds(validSeconds).toString());
		hazard.add("locations", locationArray);
		return hazard;
	}

	String hazards(boolean tampered, JsonObject... hazards) throws Exception {
		JsonArray hazardArray = new JsonArray();
		for (JsonObject hazard : hazards) {
			hazardArray.add(hazard);
		}
		return message(hazardArray, new JsonArray(), tampered);
	}

	String wrongWayDriver(String uniqueId, String event) throws Exception {
		JsonObject data = new JsonObject();
		data.addProperty("uniqueId", uniqueId);
		data.addProperty("event", event);
		JsonObject warning = new JsonObject();
		warning.add("data", data);
		JsonArray warnings = new JsonArray();
		warnings.add(warning);
		return message(new JsonArray(), warnings, false);
	}

	private String message(JsonArray hazards, JsonArray warnings, boolean tampered) throws Exception {
		JsonObject hsnMessage = new JsonObject();
		hsnMessage.add("hazardousSituationNotifications", hazards);
		hsnMessage.add("wrongwayDriverWarningNotifications", warnings);
		JsonObject json = new JsonObject();
		json.addProperty("version", "2.0");
		json.add("hsnMessage", hsnMessage);
		// Parses the JSON into the typed message so getRelevantData can select the signed bytes.
		// The signature covers those selected bytes, not the JSON text.
		HazardousSituationNotificationMessage message = new Gson().fromJson(json,
				HazardousSituationNotificationMessage.class);
		byte[] signature = CertUtils.calculateSignature(IncomingMessageEvent.getRelevantData(message.getHsnMessage()),
				keys.getPrivate());
		if (tampered) {
			// XOR with 1 flips the lowest bit of the last byte. The length stays the same, but the
			// signature no longer matches the data.
			signature[signature.length - 1] ^= 1;
		}
		message.setSignature(Base64.getEncoder().encodeToString(signature));
		return "inbound 4 " + write(message.toJsonString());
	}

	private String write(String content) throws Exception {
		// Each call creates a new, uniquely named file, so one message never overwrites another.
		File file = File.createTempFile("backend-", ".json", mFolder);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file.getAbsolutePath();
	}
}
