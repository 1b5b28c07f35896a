/*
 * Carries a PowerStateEvent across Binder for IPowerStateFrontendListener.onPowerStateChanged.
 * writeToParcel flattens the event into power, dock and ignition states as OnOffState integer
 * values, the battery level and a long timestamp. The private Parcel constructor, reached only
 * through CREATOR, reads them back in that order and builds a new PowerStateEvent.
 */
package com.norsalin.sdk.lib.android.powerstate;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.sdk.lib.common.OnOffState;
import com.norsalin.sdk.lib.powerstate.IPowerStateEvent;
import com.norsalin.sdk.lib.powerstate.PowerStateEvent;

public final class ParcelablePowerStateEvent implements Parcelable
{
	private final PowerStateEvent fData;

	public ParcelablePowerStateEvent(final PowerStateEvent data)
	{
		fData = data;
	}

	/**
	 * Reads three state ints mapped with OnOffState.getFor, then the battery int, then the long
	 * timestamp: 3 × 4 + 4 + 8 = 24 bytes of payload. A Parcel has no field names, so this order
	 * must match writeToParcel field for field.
	 */
	private ParcelablePowerStateEvent(final Parcel in)
	{
		int intPowerState;
		intPowerState = in.readInt();
		OnOffState powerState = OnOffState.getFor(intPowerState);
		
		intPowerState = in.readInt();
		OnOffState dockState = OnOffState.getFor(intPowerState);
		
		intPowerState = in.readInt();
		OnOffState ignitionState = OnOffState.getFor(intPowerState);
		
		int batteryLevel = in.readInt();
		
		long timestamp = in.readLong();
		
		fData = new PowerStateEvent(powerState, dockState, ignitionState, batteryLevel, timestamp);
	}

	public IPowerStateEvent getData()
	{
		return fData;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeInt(fData.getPowerState().getValue());
		dest.writeInt(fData.getDockState().getValue());
		dest.writeInt(fData.getIgnitionState().getValue());
		dest.writeInt(fData.getBatteryLevel());
		dest.writeLong(fData.getTimestamp());
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("ParcelablePowerStateEvent [fData=");
		builder.append(fData);
		builder.append("]");
		return builder.toString();
	}

	public static Parcelable.Creator<ParcelablePowerStateEvent> getCreator() {
		return CREATOR;
	}

	/**
	 * This field is needed for Android to be able to create new objects, individually or as arrays.
	 */
	public static final Parcelable.Creator<ParcelablePowerStateEvent> CREATOR = new Creator<ParcelablePowerStateEvent>() {
		@Override
		public ParcelablePowerStateEvent createFromParcel(final Parcel in)
		{
			ParcelablePowerStateEvent event = new ParcelablePowerStateEvent(in);
			return event;
		}

		@Override
		public ParcelablePowerStateEvent[] newArray(final int size)
		{
			return new ParcelablePowerStateEvent[size];
		}

	};
}
