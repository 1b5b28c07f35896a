package com.norsalin.sdk.lib.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.norsalin.sdk.lib.android.common.SDKInitializer;
import com.norsalin.sdk.lib.android.log.Log;
import com.norsalin.sdk.lib.android.vehicle.IVehicleClientCallback;
import com.norsalin.sdk.lib.android.vehicle.IVehicleFrontendListener;
import com.norsalin.sdk.lib.android.vehicle.IVehicleFrontendService;
import com.norsalin.sdk.lib.android.vehicle.ParcelableVehicleMessage;
import com.norsalin.sdk.lib.android.vehicle.VehicleClient;
import com.norsalin.sdk.lib.vehicle.IVehicleError;
import com.norsalin.sdk.lib.vehicle.IVehicleMessage;
import com.norsalin.sdk.lib.vehicle.ValidState;
import com.norsalin.sdk.lib.vehicle.VehicleMessage;
import com.norsalin.sdk.lib.vehicle.VehicleTopicConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example, run under Robolectric, its host: initialises the SDK, writes a log line,
 * connects the VehicleClient, registers a topic and prints the message it receives. The
 * middleware's part (its package and its vehicle service) is played here as well.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	@Test
	public void run() throws Exception {
		// the middleware: its package with the SDK version, and a vehicle service that answers a
		// registration with the topic's current value
		Middleware.install(1, 0);
		// Only registerForTopic answers, and it does so at once with a VIN message. A single topic
		// sent through registerForTopics would print nothing, since that method is empty here.
		shadowOf(Middleware.app()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.norsalin.sdk.api.VEHICLE").setPackage(Middleware.PACKAGE),
				new ComponentName(Middleware.PACKAGE, "VehicleService"), new IVehicleFrontendService.Stub() {
					@Override
					public void registerForTopic(final IVehicleFrontendListener client, final int topic)
							throws RemoteException {
						client.handleVehicleMessage(new ParcelableVehicleMessage(
								new VehicleMessage(topic, "WDB1", System.currentTimeMillis(), ValidState.VALID)));
					}

					@Override
					public void registerForTopics(final IVehicleFrontendListener client, final int[] topics) {
					}

					@Override
					public void unregisterFromTopic(final IVehicleFrontendListener client, final int topic) {
					}

					@Override
					public void unregisterFromAllTopics(final IVehicleFrontendListener client) {
					}
				});

		// the app using the library
		SDKInitializer.INSTANCE.init(Middleware.app());
		Log.i("LibraryExample", "SDK initialised");
		VehicleClient.INSTANCE.connect(new IVehicleClientCallback() {
			@Override
			public void onVehicleClientConnected() {
				System.out.println("EXAMPLE connected to the vehicle service");
				// Registration happens inside the connected callback because registering before
				// the connection throws. Any exception is printed, since it cannot leave the
				// callback.
				try {
					VehicleClient.INSTANCE.registerForTopics(VehicleTopicConsts.VIN);
				} catch (final Exception e) {
					System.out.println("EXAMPLE register failed: " + e);
				}
			}

			@Override
			public void onVehicleClientDisconnected() {
				System.out.println("EXAMPLE disconnected");
			}

			@Override
			public void handleVehicleMessage(final IVehicleMessage message) {
				System.out.println("EXAMPLE received " + message);
			}

			@Override
			public void onError(final IVehicleError error) {
				System.out.println("EXAMPLE error " + error.getErrorMessage());
			}
		}, Middleware.app());
		// Without this idle, neither the connected callback, the registration nor the message
		// would run.
		shadowOf(Looper.getMainLooper()).idle();
		VehicleClient.INSTANCE.disconnect();
		// Terminate resets the single initializer, so a later init in the same process does not
		// throw.
		SDKInitializer.INSTANCE.terminate();
	}
}
