/*
 * Writes each client parcelable into a real Android Parcel, rewinds, and reads it back through the
 * type's CREATOR, checking that the fields survive. Vehicle messages are tried with one value per
 * topic type, with null values, and as an error carrying a topic; power state and driver
 * distraction events and errors follow. State values are compared with assertSame, so the read
 * side must hand back the very same constant instances.
 */
package com.norsalin.sdk.lib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.sdk.lib.android.distraction.ParcelableDriverDistractionError;
import com.norsalin.sdk.lib.android.distraction.ParcelableDriverDistractionEvent;
import com.norsalin.sdk.lib.android.powerstate.ParcelablePowerStateError;
import com.norsalin.sdk.lib.android.powerstate.ParcelablePowerStateEvent;
import com.norsalin.sdk.lib.android.vehicle.ParcelableVehicleError;
import com.norsalin.sdk.lib.android.vehicle.ParcelableVehicleMessage;
import com.norsalin.sdk.lib.common.OnOffState;
import com.norsalin.sdk.lib.distraction.DriverDistractionError;
import com.norsalin.sdk.lib.distraction.DriverDistractionEvent;
import com.norsalin.sdk.lib.distraction.MovingState;
import com.norsalin.sdk.lib.distraction.RestrictionState;
import com.norsalin.sdk.lib.powerstate.IPowerStateEvent;
import com.norsalin.sdk.lib.powerstate.PowerStateError;
import com.norsalin.sdk.lib.powerstate.PowerStateEvent;
import com.norsalin.sdk.lib.vehicle.IVehicleError;
import com.norsalin.sdk.lib.vehicle.PtoState;
import com.norsalin.sdk.lib.vehicle.ValidState;
import com.norsalin.sdk.lib.vehicle.VehicleError;
import com.norsalin.sdk.lib.vehicle.VehicleMessage;
import com.norsalin.sdk.lib.vehicle.VehicleTopicConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parcelables of the three clients, written and read through a real Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {

    /**
     * Writing leaves the data position at the end, so it is reset to 0 before the CREATOR reads;
     * recycle sits in finally so the parcel goes back to the pool even when reading throws.
     */
    private static <T> T roundTrip(final Parcelable value, final Parcelable.Creator<T> creator) {
        final Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Timestamp 1234 and VALID are fixed so only topic and value vary between cases; getData
     * unwraps the message read back.
     */
    private static VehicleMessage roundTripVehicle(final int topic, final Object value) {
        final VehicleMessage message = new VehicleMessage(topic, value, 1234L, ValidState.VALID);
        return roundTrip(new ParcelableVehicleMessage(message), ParcelableVehicleMessage.CREATOR).getData();
    }

    @Test
    public void vehicleMessageOfEachValueTypeComesBack() {
        // One case per topic with the class VehicleTopicConsts.getType gives it: Float, Double,
        // Integer, Long, OnOffState and String; PTO is checked after the loop.
        final Object[][] cases = {
            {VehicleTopicConsts.VEHICLE_SPEED, 42.5f},
            {VehicleTopicConsts.ODOMETER, 123456.75d},
            {VehicleTopicConsts.ENGINE_SPEED, 1800},
            {VehicleTopicConsts.ENGINE_RUNTIME, 9876543210L},
            {VehicleTopicConsts.IGNITION, OnOffState.ON},
            {VehicleTopicConsts.VIN, "WDB1"},
        };
        for (final Object[] c : cases) {
            // Array elements are Object, hence the cast back to Integer for the topic.
            final VehicleMessage back = roundTripVehicle((Integer) c[0], c[1]);
            assertEquals(c[0], back.getTopic());
            // assertEquals uses equals, so the boxed type must come back too: 42.5f read back as a
            // Double would fail.
            assertEquals(c[1], back.getValue());
            assertEquals(1234L, back.getTimestamp());
            assertSame(ValidState.VALID, back.getValidState());
        }
        // PtoState is checked field by field, number 2 and state OFF, rather than through equals.
        final PtoState pto = (PtoState) roundTripVehicle(VehicleTopicConsts.PTO, new PtoState(2, OnOffState.OFF)).getValue();
        assertEquals(2, pto.getNumber());
        assertSame(OnOffState.OFF, pto.getState());
    }

    @Test
    public void missingVehicleValuesComeBackAsNull() {
        // A null value must come back as null for numeric, string, PTO and OnOffState topics
        // alike, not as a default such as 0.
        assertNull(roundTripVehicle(VehicleTopicConsts.VEHICLE_SPEED, null).getValue());
        assertNull(roundTripVehicle(VehicleTopicConsts.ENGINE_SPEED, null).getValue());
        assertNull(roundTripVehicle(VehicleTopicConsts.VIN, null).getValue());
        assertNull(roundTripVehicle(VehicleTopicConsts.PTO, null).getValue());
        assertNull(roundTripVehicle(VehicleTopicConsts.IGNITION, null).getValue());
        // the timestamp after the null marker is still read in place
        assertEquals(1234L, roundTripVehicle(VehicleTopicConsts.PTO, null).getTimestamp());
    }

    @Test
    public void vehicleErrorKeepsCodeAndTopic() {
        final VehicleError error = VehicleError.getFor(IVehicleError.ID_TOPIC_REGISTRATION_DENIED);
        error.setTopic(VehicleTopicConsts.IGNITION);
        // The topic is set after getFor, so the round trip has to carry it as well as the error
        // code.
        final IVehicleError back = roundTrip(new ParcelableVehicleError(error), ParcelableVehicleError.CREATOR).getError();
        assertEquals(IVehicleError.ID_TOPIC_REGISTRATION_DENIED, back.getErrorCode());
        assertEquals(VehicleTopicConsts.IGNITION, back.getTopic());
    }

    @Test
    public void powerStateEventAndErrorComeBack() {
        // The three states are distinct, ON, OFF and UNKNOWN, so a swapped power, dock or ignition
        // field would fail the checks below.
        final PowerStateEvent event = new PowerStateEvent(OnOffState.ON, OnOffState.OFF, OnOffState.UNKNOWN, 77, 555L);
        final IPowerStateEvent back = roundTrip(new ParcelablePowerStateEvent(event), ParcelablePowerStateEvent.CREATOR).getData();
        assertSame(OnOffState.ON, back.getPowerState());
        assertSame(OnOffState.OFF, back.getDockState());
        assertSame(OnOffState.UNKNOWN, back.getIgnitionState());
        assertEquals(77, back.getBatteryLevel());
        assertEquals(555L, back.getTimestamp());

        // Each of these three error constants must come back as the same instance.
        for (final PowerStateError error : new PowerStateError[] {PowerStateError.EVENT_LISTENER_REGISTRATION_DENIED,
                PowerStateError.RTC_WAKUP_REGISTRATION_DENIED, PowerStateError.SUSPEND_VETO_REGISTRATION_DENIED}) {
            assertSame(error, roundTrip(new ParcelablePowerStateError(error), ParcelablePowerStateError.CREATOR).getError());
        }
    }

    @Test
    public void driverDistractionEventAndErrorComeBack() {
        final DriverDistractionEvent event = new DriverDistractionEvent(MovingState.MOVING, RestrictionState.RESTRICTED);
        // The event is compared with assertEquals, so this relies on DriverDistractionEvent's
        // equals.
        assertEquals(event, roundTrip(new ParcelableDriverDistractionEvent(event),
                ParcelableDriverDistractionEvent.CREATOR).getEvent());
        assertSame(DriverDistractionError.EVENT_LISTENER_REGISTRATION_DENIED,
                roundTrip(new ParcelableDriverDistractionError(DriverDistractionError.EVENT_LISTENER_REGISTRATION_DENIED),
                        ParcelableDriverDistractionError.CREATOR).getError());
    }
}
