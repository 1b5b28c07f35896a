/*
 * Carries a distraction error across Binder as a single int error code and rebuilds it on the
 * other side through DriverDistractionError.getFor.
 */
package com.norsalin.sdk.lib.android.distraction;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.sdk.lib.distraction.DriverDistractionError;
import com.norsalin.sdk.lib.distraction.IDriverDistractionError;

/**
 * Wraps {@link IDriverDistractionError} for use in
 * 
 * {@link IDriverDistractionFrontEndListener}.
 * 
 * 
 */
public class ParcelableDriverDistractionError implements Parcelable {

	/**
	 * Only this error's code is written to a parcel; anything else the error object holds is not
	 * transmitted.
	 */
	private final IDriverDistractionError fError;

	private ParcelableDriverDistractionError(Parcel in) {
		this(DriverDistractionError.getFor(in.readInt())
		);
	}

	public ParcelableDriverDistractionError(IDriverDistractionError event) {
		this.fError = event;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must write exactly what the parcel constructor reads back, which is one int.
		dest.writeInt(fError.getErrorCode());
	}

	public static Parcelable.Creator<ParcelableDriverDistractionError> getCreator() {
		return CREATOR;
	}

	/**
	 * Creates a {@link ParcelableDriverDistractionError} from a {@link Parcel}.
	 */
	public static final Parcelable.Creator<ParcelableDriverDistractionError> CREATOR = new Parcelable.Creator<ParcelableDriverDistractionError>() {
		// Called by the listener Stub after it has read a non-zero presence flag, so the parcel is
		// positioned at the error code.
		@Override
		public ParcelableDriverDistractionError createFromParcel(Parcel in) {
			return new ParcelableDriverDistractionError(in);
		}

		@Override
		public ParcelableDriverDistractionError[] newArray(int size) {
			return new ParcelableDriverDistractionError[size];
		}
	};

	/**
	 * @return the distraction error
	 */
	public IDriverDistractionError getError() {
		return fError;
	}

}
