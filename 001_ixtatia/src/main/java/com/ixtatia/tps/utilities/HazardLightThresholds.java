/*
 * Mutable value holder for four hazard light settings, preset from the DEFAULT_ constants by the
 * no-argument constructor or set all at once by the four-argument one. Equality, hashing and
 * toString use all four fields, so two instances with the same values compare equal.
 */
package com.ixtatia.tps.utilities;

public class HazardLightThresholds {
	
	public static final int DEFAULT_TPS_HL_TMIN_ms = 3000;
	public static final int DEFAULT_TPS_HL_VMAX_kmph = 30;
	public static final int DEFAULT_TPS_HL_UPDATE_TIME_ms = 5000;
	public static final int DEFAULT_CURRENT_GEAR_STATE_REVERSE = 0;
	private int mTPS_HL_TMIN_ms;
	private int mTPS_HL_VMAX_kmph;
	private int mTPS_HL_UPDATE_TIME_ms;
	private int mCURRENT_GEAR_STATE_REVERSE;
	
	public HazardLightThresholds() {
		this.mTPS_HL_TMIN_ms = DEFAULT_TPS_HL_TMIN_ms;
		this.mTPS_HL_VMAX_kmph = DEFAULT_TPS_HL_VMAX_kmph;
		this.mTPS_HL_UPDATE_TIME_ms = DEFAULT_TPS_HL_UPDATE_TIME_ms;
		this.mCURRENT_GEAR_STATE_REVERSE = DEFAULT_CURRENT_GEAR_STATE_REVERSE;
	}
	
	public HazardLightThresholds(int TPS_HL_TMIN_ms, int TPS_HL_VMAX_kmph, int TPS_HL_UPDATE_TIME_ms, int CURRENT_GEAR_STATE_REVERSE) {
		this.mTPS_HL_TMIN_ms = TPS_HL_TMIN_ms;
		this.mTPS_HL_VMAX_kmph = TPS_HL_VMAX_kmph;
		this.mTPS_HL_UPDATE_TIME_ms = TPS_HL_UPDATE_TIME_ms;
		this.mCURRENT_GEAR_STATE_REVERSE = CURRENT_GEAR_STATE_REVERSE;
	}
	
	public int getTPS_HL_TMIN_ms() {
		return mTPS_HL_TMIN_ms;
	}
	public void setTPS_HL_TMIN_ms(int TPS_HL_TMIN_ms) {
		this.mTPS_HL_TMIN_ms = TPS_HL_TMIN_ms;
	}
	public int getTPS_HL_VMAX_kmph() {
		return mTPS_HL_VMAX_kmph;
	}
	public void setTPS_HL_VMAX_kmph(int TPS_HL_VMAX_kmph) {
		this.mTPS_HL_VMAX_kmph = TPS_HL_VMAX_kmph;
	}
	public int getTPS_HL_UPDATE_TIME_ms() {
		return mTPS_HL_UPDATE_TIME_ms;
	}
	public void setTPS_HL_UPDATE_TIME_ms(int TPS_HL_UPDATE_TIME_ms) {
		this.mTPS_HL_UPDATE_TIME_ms = TPS_HL_UPDATE_TIME_ms;
	}
	public int getCURRENT_GEAR_STATE_REVERSE() {
		return mCURRENT_GEAR_STATE_REVERSE;
	}
	public void setCURRENT_GEAR_STATE_REVERSE(int cURRENT_GEAR_STATE_REVERSE) {
		this.mCURRENT_GEAR_STATE_REVERSE = cURRENT_GEAR_STATE_REVERSE;
	}

	/**
	 * Folds the fields in a fixed order with multiplier 31; the defaults give 31, then 3961, then
	 * 127791, and finally 3961551.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mCURRENT_GEAR_STATE_REVERSE;
		result = prime * result + mTPS_HL_TMIN_ms;
		result = prime * result + mTPS_HL_UPDATE_TIME_ms;
		result = prime * result + mTPS_HL_VMAX_kmph;
		return result;
	}

	/**
	 * The getClass comparison means an instance of a subclass never equals an instance of this
	 * class, even when all four values match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HazardLightThresholds other = (HazardLightThresholds) obj;
		if (mCURRENT_GEAR_STATE_REVERSE != other.mCURRENT_GEAR_STATE_REVERSE)
			return false;
		if (mTPS_HL_TMIN_ms != other.mTPS_HL_TMIN_ms)
			return false;
		if (mTPS_HL_UPDATE_TIME_ms != other.mTPS_HL_UPDATE_TIME_ms)
			return false;
		if (mTPS_HL_VMAX_kmph != other.mTPS_HL_VMAX_kmph)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Uses the field names without the m prefix, with values in the order TMIN, VMAX,
		// UPDATE_TIME, GEAR_STATE.
		return "HazardLightThresholds [TPS_HL_TMIN_ms=" + mTPS_HL_TMIN_ms + ", TPS_HL_VMAX_kmph=" + mTPS_HL_VMAX_kmph
				+ ", TPS_HL_UPDATE_TIME_ms=" + mTPS_HL_UPDATE_TIME_ms + ", CURRENT_GEAR_STATE_REVERSE="
				+ mCURRENT_GEAR_STATE_REVERSE + "]";
	}

}
