package com.ixtatia.tps;

import com.google.gson.Gson;
import com.ixtatia.sdk.eventbus.TpEventBus;
import com.norsalin.sdk.ServerCommunicationServiceProxy;
import com.norsalin.sdk.ThirdPartyMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Host example: plays the vehicle platform's part. It constructs TelematicsPresafe, which starts
 * it, then acts on each line of standard input:
 * <ul>
 * <li>{@code <SdkEventClassSimpleName> <json>}: posts that event of com.ixtatia.sdk.events, built
 * from the JSON, sticky on the event bus, as the vehicle does;</li>
 * <li>{@code inbound <functionId> <file>}: hands the file's bytes to the platform as a backend
 * message for the component's service id;</li>
 * <li>{@code sleep <ms>}: waits, so timers run.</li>
 * </ul>
 * At the end of input it stops the component and exits.
 */
public class TelematicsPresafeHost {

	private static final String EVENTS_PACKAGE = "com.ixtatia.sdk.events.";
	private final Gson mGson = new Gson();
	private final TelematicsPresafe mTelematicsPresafe;

	public TelematicsPresafeHost() throws Exception {
		mTelematicsPresafe = new TelematicsPresafe();
	}

	public void handle(String line) throws Exception {
		// Splits into the command and the rest, which keeps its inner spaces.
		String[] parts = line.trim().split("\\s+", 2);
		// Blank lines and lines starting with # are skipped.
		if (parts[0].isEmpty() || parts[0].startsWith("#")) {
			return;
		}
		if ("sleep".equals(parts[0])) {
			// A sleep without a number throws, and main reports the line and goes on.
			Thread.sleep(Long.parseLong(parts[1].trim()));
		} else if ("inbound".equals(parts[0])) {
			String[] args = parts[1].trim().split("\\s+", 2);
			ThirdPartyMessage message = new ThirdPartyMessage();
			// The service id comes from getMinSID, so the message reaches this component.
			message.setServiceId(mTelematicsPresafe.getMinSID());
			message.setFunctionId(Integer.parseInt(args[0]));
			message.setPayload(Files.readAllBytes(Paths.get(args[1])));
			((ServerCommunicationServiceProxy) mTelematicsPresafe.getSdkServiceProvider()
					.getProxy(ServerCommunicationServiceProxy.class)).receiveMessage(message);
		} else {
			// With no JSON the event is built from an empty object, so all its fields keep their
			// defaults.
			Object event = mGson.fromJson(parts.length > 1 ? parts[1] : "{}", Class.forName(EVENTS_PACKAGE + parts[0]));
			// Sticky, so a subscriber that registers later still gets the last value.
			TpEventBus.getDefault().postSticky(event);
		}
	}

	public void stop() {
		mTelematicsPresafe.stopComponent();
	}

	public static void main(String[] args) throws Exception {
		TelematicsPresafeHost host = new TelematicsPresafeHost();
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			try {
				host.handle(line);
			} catch (Exception e) {
				// A line that fails is printed and skipped, and the remaining input is still
				// handled.
				System.out.println("HOST cannot act on '" + line + "': " + e);
			}
		}
		// Reached only at the end of input.
		host.stop();
	}
}
