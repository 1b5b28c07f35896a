package com.norsalin.sdk.lib.android.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.sdk.lib.vehicle.IVehicleError;
import com.norsalin.sdk.lib.vehicle.VehicleError;

/**
 * A container for vehicle errors
 */
public final class ParcelableVehicleError implements Parcelable {
	/**
	 * The wire form holds only the error code and the topic, in that order.
	 */
	private final VehicleError fError;

	public ParcelableVehicleError(final VehicleError error) {
		fError = error;
	}

	private ParcelableVehicleError(final Parcel in) {
		// read the error code from parcel and sets the
		// corresponding VehicleError value
		fError = VehicleError.getFor(in.readInt());
		// read the topic from the parcel and sets the
		// corresponding vehicle topic value
		fError.setTopic(in.readInt());
	}

	/**
	 * After re-construction this method allows to receive the
	 * VehicleError received with this ParcelableVehicleError
	 * @return VehicleError instance
	 */
	public IVehicleError getError() {
		return fError;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the error code and topic to the parcel, so
	 * that the error can be restored at receiving side.
	 * @param dest The destination parcel.
	 * @param flags Additional flags (currently not used).
	 */
	@Override
	public void writeToParcel (final Parcel dest, int flags) {
		// Order must match the private constructor: code first, then topic.
		dest.writeInt(fError.getErrorCode());
		dest.writeInt(fError.getTopic());
	}

	/**
	 * @return The CREATOR.
	 */
	public static Creator<ParcelableVehicleError> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<ParcelableVehicleError> CREATOR
	= new Parcelable.Creator<ParcelableVehicleError>() {
		@Override
		public ParcelableVehicleError createFromParcel(final Parcel in) {
			return new ParcelableVehicleError(in);
		}

		@Override
		public ParcelableVehicleError[] newArray(final int size) {
			return new ParcelableVehicleError[size];
		}
	};
}
