/*
 * Plays each middleware service with an in-process Binder stub that Robolectric hands out for the
 * service's bind intent, then drives the matching singleton client through connect, register,
 * incoming events and errors, unregister and disconnect. Each stub records what the client asked
 * for (topics or listeners), so assertions check the service side, while every client callback
 * appends a string to fCalls, which deliveredCalls drains. Service-side pushes are simulated by
 * calling the listener the stub captured at registration. The tests rely on order: registering
 * before connect throws, and callbacks are asserted only after deliveredCalls idles the main
 * looper.
 */
package com.norsalin.sdk.lib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.norsalin.sdk.lib.android.distraction.DriverDistractionClient;
import com.norsalin.sdk.lib.android.distraction.DriverDistractionClientException;
import com.norsalin.sdk.lib.android.distraction.IDriverDistractionClientCallback;
import com.norsalin.sdk.lib.android.distraction.IDriverDistractionFrontEndListener;
import com.norsalin.sdk.lib.android.distraction.IDriverDistractionFrontEndService;
import com.norsalin.sdk.lib.android.distraction.ParcelableDriverDistractionError;
import com.norsalin.sdk.lib.android.distraction.ParcelableDriverDistractionEvent;
import com.norsalin.sdk.lib.android.powerstate.IPowerStateClientCallback;
import com.norsalin.sdk.lib.android.powerstate.IPowerStateFrontendListener;
import com.norsalin.sdk.lib.android.powerstate.IPowerStateFrontendService;
import com.norsalin.sdk.lib.android.powerstate.ParcelablePowerStateError;
import com.norsalin.sdk.lib.android.powerstate.ParcelablePowerStateEvent;
import com.norsalin.sdk.lib.android.powerstate.PowerStateClient;
import com.norsalin.sdk.lib.android.vehicle.IVehicleClientCallback;
import com.norsalin.sdk.lib.android.vehicle.IVehicleFrontendListener;
import com.norsalin.sdk.lib.android.vehicle.IVehicleFrontendService;
import com.norsalin.sdk.lib.android.vehicle.ParcelableVehicleError;
import com.norsalin.sdk.lib.android.vehicle.ParcelableVehicleMessage;
import com.norsalin.sdk.lib.android.vehicle.VehicleClient;
import com.norsalin.sdk.lib.android.vehicle.VehicleClientException;
import com.norsalin.sdk.lib.common.OnOffState;
import com.norsalin.sdk.lib.distraction.DriverDistractionError;
import com.norsalin.sdk.lib.distraction.DriverDistractionEvent;
import com.norsalin.sdk.lib.distraction.IDriverDistractionError;
import com.norsalin.sdk.lib.distraction.IDriverDistractionEvent;
import com.norsalin.sdk.lib.distraction.MovingState;
import com.norsalin.sdk.lib.distraction.RestrictionState;
import com.norsalin.sdk.lib.powerstate.IPowerStateError;
import com.norsalin.sdk.lib.powerstate.IPowerStateEvent;
import com.norsalin.sdk.lib.powerstate.PowerStateError;
import com.norsalin.sdk.lib.powerstate.PowerStateEvent;
import com.norsalin.sdk.lib.vehicle.IVehicleError;
import com.norsalin.sdk.lib.vehicle.IVehicleMessage;
import com.norsalin.sdk.lib.vehicle.ValidState;
import com.norsalin.sdk.lib.vehicle.VehicleError;
import com.norsalin.sdk.lib.vehicle.VehicleMessage;
import com.norsalin.sdk.lib.vehicle.VehicleTopicConsts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The three clients against the middleware's services played by Binders: connect, register,
 * events and errors on the callback, unregister, disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

	/**
	 * Shared by every callback of every test; deliveredCalls clears it, so each assertion sees
	 * only the calls since the previous drain.
	 */
	private final List<String> fCalls = new ArrayList<>();

	/**
	 * Middleware.initSdk installs the middleware package and initialises the SDK only while the
	 * SDK is not yet initialised, so calling it before every test does not hit the double-init
	 * exception.
	 */
	@Before
	public void initSdk() throws Exception {
		Middleware.initSdk();
	}

	/**
	 * Tells Robolectric's shadow application to answer a bindService for an intent with this
	 * action, aimed at the middleware package, with the given Binder; the action string doubles as
	 * the component's class name.
	 */
	private void bind(final String action, final IBinder service) {
		shadowOf(Middleware.app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(Middleware.PACKAGE),
				new ComponentName(Middleware.PACKAGE, action), service);
	}

	/**
	 * Idles the main looper first so work queued on it, such as the connected callback, has run
	 * before the snapshot is taken; the copy is returned before clearing so the caller's list is
	 * unaffected and the next drain starts empty.
	 */
	private List<String> deliveredCalls() {
		shadowOf(Looper.getMainLooper()).idle();
		final List<String> calls = new ArrayList<>(fCalls);
		fCalls.clear();
		return calls;
	}

	@Test
	public void vehicleClient() throws Exception {
		final List<Integer> topics = new ArrayList<>();
		// A one-element array lets the anonymous stub store the listener it receives, since a
		// captured local must stay effectively final.
		final IVehicleFrontendListener[] listener = new IVehicleFrontendListener[1];
		bind("com.norsalin.sdk.api.VEHICLE", new IVehicleFrontendService.Stub() {
			@Override
			public void registerForTopic(final IVehicleFrontendListener client, final int topic) {
				listener[0] = client;
				topics.add(topic);
			}

			@Override
			public void registerForTopics(final IVehicleFrontendListener client, final int[] newTopics) {
				listener[0] = client;
				Arrays.stream(newTopics).forEach(topics::add);
			}

			@Override
			public void unregisterFromTopic(final IVehicleFrontendListener client, final int topic) {
				// Boxing picks List.remove(Object), removing the topic by value; remove(int) would
				// read topic 7 as an index and fail on the two-entry list.
				topics.remove(Integer.valueOf(topic));
			}

			@Override
			public void unregisterFromAllTopics(final IVehicleFrontendListener client) {
				topics.clear();
			}
		});
		final IVehicleClientCallback callback = new IVehicleClientCallback() {
			@Override
			public void onVehicleClientConnected() {
				fCalls.add("connected");
			}

			@Override
			public void onVehicleClientDisconnected() {
				fCalls.add("disconnected");
			}

			@Override
			public void handleVehicleMessage(final IVehicleMessage message) {
				fCalls.add(message.getTopic() + "=" + message.getValue() + " " + message.getValidState().getName());
			}

			@Override
			public void onError(final IVehicleError error) {
				fCalls.add("error " + error.getErrorCode() + " on " + error.getTopic());
			}
		};
		final VehicleClient client = VehicleClient.INSTANCE;
		// The client needs a live connection before any registration; without one it throws
		// VehicleClientException.
		assertThrows(VehicleClientException.class, () -> client.registerForTopics(VehicleTopicConsts.VIN));

		client.connect(callback, Middleware.app());
		// A second connect while connected throws, and deliveredCalls below still sees a single
		// connected callback.
		assertThrows(VehicleClientException.class, () -> client.connect(callback, Middleware.app()));
		assertEquals(List.of("connected"), deliveredCalls());

		client.registerForTopics(VehicleTopicConsts.VIN, VehicleTopicConsts.IGNITION);
		// The stub appends in both registerForTopic and registerForTopics, so this order check
		// holds whichever one the client uses for the two topics.
		assertEquals(List.of(VehicleTopicConsts.VIN, VehicleTopicConsts.IGNITION), topics);
		// Calls the captured listener as the service would, pushing IGNITION with value ON,
		// timestamp 5 and VALID state.
		listener[0].handleVehicleMessage(new ParcelableVehicleMessage(
				new VehicleMessage(VehicleTopicConsts.IGNITION, OnOffState.ON, 5L, ValidState.VALID)));
		final VehicleError error = VehicleError.getFor(IVehicleError.ID_TOPIC_REGISTRATION_DENIED);
		error.setTopic(VehicleTopicConsts.VIN);
		listener[0].onError(new ParcelableVehicleError(error));
		// Worked strings: IGNITION is 5 and VIN is 7, so the message becomes "5=" plus ON's text
		// plus " Valid", and the denied registration arrives as error code -1 on topic 7.
		assertEquals(List.of(VehicleTopicConsts.IGNITION + "=" + OnOffState.ON + " Valid",
				"error -1 on " + VehicleTopicConsts.VIN), deliveredCalls());

		client.unregisterFromTopic(VehicleTopicConsts.VIN);
		assertEquals(List.of(VehicleTopicConsts.IGNITION), topics);
		// Disconnect alone must leave the stub with no topics; the stub clears them in
		// unregisterFromAllTopics and drops them one by one in unregisterFromTopic, so either path
		// satisfies the check.
		client.disconnect();
		assertTrue(topics.isEmpty());
		assertFalse(client.isConnected());
		// Exactly one unbound connection shows disconnect released the binding made in connect.
		assertEquals(1, shadowOf(Middleware.app()).getUnboundServiceConnections().size());
	}

	@Test
	public void powerStateClient() throws Exception {
		// The stub keeps the registered listeners; the power state pushes below all go through the
		// first entry.
		final List<IPowerStateFrontendListener> listeners = new ArrayList<>();
		bind("com.norsalin.sdk.api.POWER_STATE", new IPowerStateFrontendService.Stub() {
			@Override
			public void registerPowerStateEventListener(final IPowerStateFrontendListener listener) {
				listeners.add(listener);
			}

			@Override
			public void unregisterPowerStateEventListener(final IPowerStateFrontendListener listener) {
				listeners.remove(listener);
			}

			// The RTC wakeup and suspend veto stubs do nothing; this test does not exercise them.
			@Override
			public void registerRTCWakeupAction(final IPowerStateFrontendListener listener, final PendingIntent action) {
			}

			@Override
			public void unregisterRTCWakeupAction(final IPowerStateFrontendListener listener, final PendingIntent action) {
			}

			@Override
			public void registerSuspendVeto(final IPowerStateFrontendListener listener) {
			}

			@Override
			public void unregisterSuspendVeto(final IPowerStateFrontendListener listener) {
			}

			// unregisterAll removes the listener too, so the empty-list check after unregister
			// holds whichever call the client makes.
			@Override
			public void unregisterAll(final IPowerStateFrontendListener listener) {
				listeners.remove(listener);
			}
		});
		final IPowerStateClientCallback callback = new IPowerStateClientCallback() {
			@Override
			public void onPowerStateClientConnected() {
				fCalls.add("connected");
			}

			@Override
			public void onPowerStateClientDisconnected() {
				fCalls.add("disconnected");
			}

			@Override
			public void onPowerStateChanged(final IPowerStateEvent event) {
				fCalls.add("ignition " + event.getIgnitionState().getName() + ", battery " + event.getBatteryLevel());
			}

			@Override
			public void onSuspend() {
				fCalls.add("suspend");
			}

			@Override
			public void onWakeup() {
				fCalls.add("wakeup");
			}

			@Override
			public void onError(final IPowerStateError error) {
				fCalls.add("error " + error.getErrorCode());
			}
		};
		final PowerStateClient client = PowerStateClient.INSTANCE;
		client.connect(callback, Middleware.app());
		assertEquals(List.of("connected"), deliveredCalls());
		client.registerPowerStateEventListener();
		assertEquals(1, listeners.size());
		// The event's third state is the ignition (ON) and its fourth value the battery level,
		// which the callback renders as "ignition On, battery 80"; the first two states and the
		// timestamp are not looked at.
		listeners.get(0).onPowerStateChanged(new ParcelablePowerStateEvent(
				new PowerStateEvent(OnOffState.ON, OnOffState.OFF, OnOffState.ON, 80, 1L)));
		listeners.get(0).onSuspend();
		listeners.get(0).onWakeup();
		listeners.get(0).onError(new ParcelablePowerStateError(PowerStateError.EVENT_LISTENER_REGISTRATION_DENIED));
		// Event, suspend, wakeup and error reach the callback in the order the service sent them;
		// EVENT_LISTENER_REGISTRATION_DENIED reports code -1.
		assertEquals(List.of("ignition On, battery 80", "suspend", "wakeup", "error -1"), deliveredCalls());
		client.unregisterPowerStateEventListener();
		assertTrue(listeners.isEmpty());
		client.disconnect();
		assertFalse(client.isConnected());

		// disconnected before the service connects: the binding is released all the same
		client.connect(callback, Middleware.app());
		// No looper idle sits between connect and disconnect, so disconnect runs before a
		// connected callback could be delivered.
		client.disconnect();
		// Two unbound connections: the one from the first disconnect and the one released here.
		assertEquals(2, shadowOf(Middleware.app()).getUnboundServiceConnections().size());
		// Neither connected nor disconnected reaches the callback for the aborted connection.
		assertEquals(List.of(), deliveredCalls());
	}

	@Test
	public void driverDistractionClient() throws Exception {
		final List<IDriverDistractionFrontEndListener> listeners = new ArrayList<>();
		bind("com.norsalin.sdk.api.DRIVER_DISTRACTION", new IDriverDistractionFrontEndService.Stub() {
			@Override
			public void registerDriverDistractionListener(final IDriverDistractionFrontEndListener listener) {
				listeners.add(listener);
			}

			@Override
			public void unregisterDriverDistractionListener(final IDriverDistractionFrontEndListener listener) {
				listeners.remove(listener);
			}
		});
		final IDriverDistractionClientCallback callback = new IDriverDistractionClientCallback() {
			@Override
			public void onDriverDistractionClientConnected() {
				fCalls.add("connected");
			}

			@Override
			public void onDriverDistractionClientDisconnected() {
				fCalls.add("disconnected");
			}

			@Override
			public void onError(final IDriverDistractionError error) {
				fCalls.add("error " + error.getErrorCode());
			}

			@Override
			public void onDriverDistractionEvent(final IDriverDistractionEvent event) {
				fCalls.add(event.getMoving().getName() + " " + event.getRestriction().getName());
			}
		};
		final DriverDistractionClient client = DriverDistractionClient.INSTANCE;
		// As with the vehicle client, registering before connect throws, here
		// DriverDistractionClientException.
		assertThrows(DriverDistractionClientException.class, () -> client.registerDriverDistractionListener());
		client.connect(callback, Middleware.app());
		assertEquals(List.of("connected"), deliveredCalls());
		client.registerDriverDistractionListener();
		// MOVING and RESTRICTED come out by name as "Moving Restricted" in the callback's string.
		listeners.get(0).onDriverDistractionChanged(new ParcelableDriverDistractionEvent(
				new DriverDistractionEvent(MovingState.MOVING, RestrictionState.RESTRICTED)));
		listeners.get(0).onError(new ParcelableDriverDistractionError(DriverDistractionError.EVENT_LISTENER_REGISTRATION_DENIED));
		assertEquals(List.of("Moving Restricted", "error -1"), deliveredCalls());
		// There is no explicit unregister call: the empty list after disconnect shows disconnect
		// itself unregisters the listener.
		client.disconnect();
		assertTrue(listeners.isEmpty());
		assertFalse(client.isConnected());

		// disconnected before the service connects: the binding is released all the same
		client.connect(callback, Middleware.app());
		client.disconnect();
		// As in the power state test, the early disconnect makes the second unbound connection and
		// no callback fires.
		assertEquals(2, shadowOf(Middleware.app()).getUnboundServiceConnections().size());
		assertEquals(List.of(), deliveredCalls());
	}
}
