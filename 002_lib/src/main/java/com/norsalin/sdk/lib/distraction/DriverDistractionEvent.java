/*
 * Immutable pair of a MovingState and a RestrictionState, set once in the constructor and read
 * through the interface getters, with equality and hashing over both fields.
 */
package com.norsalin.sdk.lib.distraction;

/**
 * Driver Distraction Event.
 *
 */
public final class DriverDistractionEvent implements IDriverDistractionEvent {

	private final MovingState fMoving;
	private final RestrictionState fRestriction;

	public DriverDistractionEvent(final MovingState moving, final RestrictionState restriction) {
		fMoving = moving;
		fRestriction = restriction;
	}

	@Override
	public MovingState getMoving() {
		return fMoving;
	}

	@Override
	public RestrictionState getRestriction() {
		return fRestriction;
	}

	/**
	 * Combines the two fields' hashes with the usual 31 multiplier, and a null field contributes
	 * 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fMoving == null) ? 0 : fMoving.hashCode());
		result = prime * result + ((fRestriction == null) ? 0 : fRestriction.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DriverDistractionEvent other = (DriverDistractionEvent) obj;
		// States are compared by reference. This agrees with hashCode because each state is a
		// shared constant and AbstractEnum overrides neither equals nor hashCode.
		if (fMoving != other.fMoving)
			return false;
		if (fRestriction != other.fRestriction)
			return false;
		return true;
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("DriverDistractionEvent [fMoving=");
		buffer.append(fMoving);
		buffer.append(", fRestriction=");
		buffer.append(fRestriction);
		buffer.append("]");
		return buffer.toString();
	}

}
