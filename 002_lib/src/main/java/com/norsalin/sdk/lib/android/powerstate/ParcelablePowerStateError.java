/*
 * Wraps a PowerStateError so it can cross Binder in IPowerStateFrontendListener.onError. Only the
 * integer error code travels: writeToParcel writes it, and the Parcel constructor, used by
 * CREATOR, maps it back through PowerStateError.getFor on the receiving side.
 */
package com.norsalin.sdk.lib.android.powerstate;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.sdk.lib.powerstate.IPowerStateError;
import com.norsalin.sdk.lib.powerstate.PowerStateError;

public final class ParcelablePowerStateError implements Parcelable {
	private final PowerStateError fError;

	public ParcelablePowerStateError(final PowerStateError error) {
		fError = error;
	}

	/**
	 * Reads exactly the single int writeToParcel writes; any field added there must be read here
	 * in the same order.
	 */
	public ParcelablePowerStateError(final Parcel in) {
		final int errorCode = in.readInt();
		PowerStateError error = PowerStateError.getFor(errorCode);
		fError = error;
	}

	public IPowerStateError getError() {
		return fError;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(fError.getErrorCode());
	}

	public static Parcelable.Creator<ParcelablePowerStateError> getCreator() {
		return CREATOR;
	}

	/**
	 * This field is needed for Android to be able to create new objects, individually or as arrays.
	 */
	public static final Parcelable.Creator<ParcelablePowerStateError> CREATOR = new Creator<ParcelablePowerStateError>() {
		@Override
		public ParcelablePowerStateError createFromParcel(final Parcel in) {
			ParcelablePowerStateError event = new ParcelablePowerStateError(in);
			return event;
		}

		@Override
		public ParcelablePowerStateError[] newArray(final int size) {
			return new ParcelablePowerStateError[size];
		}

	};
}
