/*
 * Carries a distraction event across Binder as two ints, the moving state value followed by the
 * restriction state value. It rebuilds a DriverDistractionEvent from them through
 * MovingState.getFor and RestrictionState.getFor.
 */
package com.norsalin.sdk.lib.android.distraction;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.sdk.lib.distraction.DriverDistractionEvent;
import com.norsalin.sdk.lib.distraction.IDriverDistractionEvent;
import com.norsalin.sdk.lib.distraction.MovingState;
import com.norsalin.sdk.lib.distraction.RestrictionState;

/**
 * Wraps {@link DriverDistractionEvent} for use in
 * {@link IDriverDistractionFrontEndListener}.
 * 
 * 
 */
public class ParcelableDriverDistractionEvent implements Parcelable {

	private final IDriverDistractionEvent fEvent;

	private ParcelableDriverDistractionEvent(Parcel in) {
		// Java evaluates arguments left to right, so the first int read becomes the moving state
		// and the second becomes the restriction state, matching the order writeToParcel uses.
		this(new DriverDistractionEvent(MovingState.getFor(in.readInt()),
				RestrictionState.getFor(in.readInt())));
	}

	public ParcelableDriverDistractionEvent(IDriverDistractionEvent event) {
		this.fEvent = event;
	}

	public ParcelableDriverDistractionEvent(MovingState moving,
			RestrictionState restriction) {
		this(new DriverDistractionEvent(moving, restriction));
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Swapping these two writes, or adding a field here without reading it in the parcel
		// constructor, would shift every value read afterwards.
		dest.writeInt(fEvent.getMoving().getValue());
		dest.writeInt(fEvent.getRestriction().getValue());
	}

	public static Parcelable.Creator<ParcelableDriverDistractionEvent> getCreator() {
		return CREATOR;
	}

	/**
	 * Creates a {@link ParcelableDriverDistractionEvent} from a {@link Parcel}.
	 */
	public static final Parcelable.Creator<ParcelableDriverDistractionEvent> CREATOR = new Parcelable.Creator<ParcelableDriverDistractionEvent>() {
		public ParcelableDriverDistractionEvent createFromParcel(Parcel in) {
			// Invoked by the listener Stub only when the presence flag is non-zero.
			return new ParcelableDriverDistractionEvent(in);
		}

		public ParcelableDriverDistractionEvent[] newArray(int size) {
			return new ParcelableDriverDistractionEvent[size];
		}
	};

	/**
	 * @return the distraction event
	 */
	public IDriverDistractionEvent getEvent() {
		return fEvent;
	}

}
