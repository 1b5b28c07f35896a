/*
 * Keeps the platform wiring for the whole process in static fields, each guarded by the class
 * lock. init must run first. It stores the logger and configuration, builds fixed maps of the two
 * platform proxies and the inbound listener, and clears the started flag. start and stop then add
 * or remove that one listener on the server communication proxy for every service id in the
 * configured range. The flag makes repeated calls to either one do nothing.
 */
package com.ixtatia.sdk;

import com.ixtatia.sdk.eventbus.TpEventBus;
import com.ixtatia.sdk.listeners.IncomingMessageListener;
import com.ixtatia.sdk.log.ILogger;
import com.norsalin.sdk.ServerCommunicationServiceProxy;
import com.norsalin.sdk.VMMSignalServiceProxy;
import com.norsalin.sdk.base.SDKConnection;
import com.norsalin.sdk.listener.InboundMessageListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The component's SDK layer: connects it to the vehicle platform. init creates the platform
 * proxies and the inbound listener; start hands the backend messages of the component's service
 * ids to that listener, and stop ends it.
 */
public final class SDK {

	private static final int SDK_LOG_ID = 21;
	private static ILogger sLogger;
	private static IAppConfigurationProvider sAppConfiguration;
	private static ISdkServiceProvider sSdkServiceProvider;
	/**
	 * True between start and stop, so a second start or stop does not add or remove the listener
	 * again.
	 */
	private static boolean sStarted;

	private SDK() {
	}

	public static synchronized void init(ILogger logger, String host, String appName, SDKConnection sdkConnection,
			IAppConfigurationProvider appConfiguration) {
		sLogger = logger;
		sAppConfiguration = appConfiguration;
		final Map<Class<?>, Object> proxies = new HashMap<Class<?>, Object>();
		proxies.put(ServerCommunicationServiceProxy.class, new ServerCommunicationServiceProxy());
		proxies.put(VMMSignalServiceProxy.class, new VMMSignalServiceProxy());
		final Map<Class<?>, Object> listeners = new HashMap<Class<?>, Object>();
		listeners.put(InboundMessageListener.class, new IncomingMessageListener(TpEventBus.getDefault()));
		// Serves lookups from the two maps built above; a class that is not a key in them gets
		// null.
		sSdkServiceProvider = new ISdkServiceProvider() {
			@Override
			public Object getProxy(Class<?> clazz) {
				return proxies.get(clazz);
			}

			@Override
			public Object getSDKListener(Class<?> clazz) {
				return listeners.get(clazz);
			}
		};
		// Cleared so that the next start registers the listener through the freshly built proxy.
		sStarted = false;
		sLogger.log(2, SDK_LOG_ID, "SDK initialized for {0} on {1}", appName, host);
	}

	public static synchronized ISdkServiceProvider getSdkServiceProvider() {
		return sSdkServiceProvider;
	}

	public static synchronized void start() {
		if (!sStarted) {
			setInboundListener(true);
			sStarted = true;
			sLogger.log(2, SDK_LOG_ID, "SDK started for service ids {0} to {1}", String.valueOf(sAppConfiguration.getMinSID()),
					String.valueOf(sAppConfiguration.getMaxSID()));
		}
	}

	public static synchronized void stop() throws IOException {
		if (sStarted) {
			setInboundListener(false);
			sStarted = false;
			sLogger.log(2, SDK_LOG_ID, "SDK stopped");
		}
	}

	private static void setInboundListener(boolean register) {
		final ServerCommunicationServiceProxy proxy = (ServerCommunicationServiceProxy) sSdkServiceProvider
				.getProxy(ServerCommunicationServiceProxy.class);
		final InboundMessageListener listener = (InboundMessageListener) sSdkServiceProvider
				.getSDKListener(InboundMessageListener.class);
		// Both bounds are inclusive: a range of 3 to 4 handles ids 3 and 4. A minimum above the
		// maximum handles no id at all.
		for (int sid = sAppConfiguration.getMinSID(); sid <= sAppConfiguration.getMaxSID(); sid++) {
			if (register) {
				proxy.addInboundMessageListener(sid, listener);
			} else {
				proxy.removeInboundMessageListener(sid, listener);
			}
		}
	}
}
