/*
 * Mutable value holder for five heavy rain settings, filled from the DEFAULT_ constants by the
 * no-argument constructor or all at once by the five-argument one. equals and hashCode compare all
 * five fields, so instances with equal settings can serve as interchangeable keys; no toString
 * override is given, so printing shows the default Object form.
 */
package com.ixtatia.tps.utilities;

public class HeavyRainThresholds {
	
	public static final int DEFAULT_TPS_HR_NEW_DETECTION_DWAIT_meters = 1000;
	public static final int DEFAULT_TPS_HR_NEW_DETECTION_TWAIT_ms = 10;
	public static final int DEFAULT_TPS_HR_VMAX1_kmph = 90;
	public static final int DEFAULT_TPS_HR_TMIN_ms = 3000;
	public static final int DEFAULT_TPS_HR_WIPERSTATE_MAX = 2;
	
	private int mTPS_HR_NEW_DETECTION_DWAIT_meters;
	private int mTPS_HR_NEW_DETECTION_TWAIT_ms;
	private int mTPS_HR_VMAX1_kmph;
	private int mTPS_HR_TMIN_ms;
	private int mTPS_HR_WIPERSTATE_MAX;
	
	public HeavyRainThresholds() {
		this.mTPS_HR_NEW_DETECTION_DWAIT_meters = DEFAULT_TPS_HR_NEW_DETECTION_DWAIT_meters;
		this.mTPS_HR_NEW_DETECTION_TWAIT_ms = DEFAULT_TPS_HR_NEW_DETECTION_TWAIT_ms;
		this.mTPS_HR_VMAX1_kmph = DEFAULT_TPS_HR_VMAX1_kmph;
		this.mTPS_HR_TMIN_ms = DEFAULT_TPS_HR_TMIN_ms;
		this.mTPS_HR_WIPERSTATE_MAX = DEFAULT_TPS_HR_WIPERSTATE_MAX;
	}
	
	public HeavyRainThresholds(int TPS_HR_NEW_DETECTION_DWAIT_meters, int TPS_HR_NEW_DETECTION_TWAIT_ms,
			int TPS_HR_VMAX1_kmph, int TPS_HR_TMIN_ms, int TPS_HR_WIPERSTATE_MAX) {
		this.mTPS_HR_NEW_DETECTION_DWAIT_meters = TPS_HR_NEW_DETECTION_DWAIT_meters;
		this.mTPS_HR_NEW_DETECTION_TWAIT_ms = TPS_HR_NEW_DETECTION_TWAIT_ms;
		this.mTPS_HR_VMAX1_kmph = TPS_HR_VMAX1_kmph;
		this.mTPS_HR_TMIN_ms = TPS_HR_TMIN_ms;
		this.mTPS_HR_WIPERSTATE_MAX = TPS_HR_WIPERSTATE_MAX;
	}
	
	public int getTPS_HR_NEW_DETECTION_DWAIT_meters() {
		return mTPS_HR_NEW_DETECTION_DWAIT_meters;
	}
	public void setTPS_HR_NEW_DETECTION_DWAIT_meters(int tPS_HR_NEW_DETECTION_DWAIT_meters) {
		this.mTPS_HR_NEW_DETECTION_DWAIT_meters = tPS_HR_NEW_DETECTION_DWAIT_meters;
	}
	public int getTPS_HR_NEW_DETECTION_TWAIT_ms() {
		return mTPS_HR_NEW_DETECTION_TWAIT_ms;
	}
	public void setTPS_HR_NEW_DETECTION_TWAIT_ms(int tPS_HR_NEW_DETECTION_TWAIT_ms) {
		this.mTPS_HR_NEW_DETECTION_TWAIT_ms = tPS_HR_NEW_DETECTION_TWAIT_ms;
	}
	public int getTPS_HR_VMAX1_kmph() {
		return mTPS_HR_VMAX1_kmph;
	}
	public void setTPS_HR_VMAX1_kmph(int tPS_HR_VMAX1_kmph) {
		this.mTPS_HR_VMAX1_kmph = tPS_HR_VMAX1_kmph;
	}
	public int getTPS_HR_TMIN_ms() {
		return mTPS_HR_TMIN_ms;
	}
	public void setTPS_HR_TMIN_ms(int tPS_HR_TMIN_ms) {
		this.mTPS_HR_TMIN_ms = tPS_HR_TMIN_ms;
	}
	public int getTPS_HR_WIPERSTATE_MAX() {
		return mTPS_HR_WIPERSTATE_MAX;
	}
	public void setTPS_HR_WIPERSTATE_MAX(int tPS_HR_WIPERSTATE_MAX) {
		this.mTPS_HR_WIPERSTATE_MAX = tPS_HR_WIPERSTATE_MAX;
	}

	/**
	 * Combines the fields in the order DWAIT, TWAIT, TMIN, VMAX1, WIPERSTATE; the defaults 1000,
	 * 10, 3000, 90, 2 step through 1031, 31971, 994101 and 30817221 to end at 955333853, which
	 * stays within int range.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mTPS_HR_NEW_DETECTION_DWAIT_meters;
		result = prime * result + mTPS_HR_NEW_DETECTION_TWAIT_ms;
		result = prime * result + mTPS_HR_TMIN_ms;
		result = prime * result + mTPS_HR_VMAX1_kmph;
		result = prime * result + mTPS_HR_WIPERSTATE_MAX;
		return result;
	}

	/**
	 * Requires the exact same runtime class, then compares each of the five fields, returning
	 * false at the first mismatch.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HeavyRainThresholds other = (HeavyRainThresholds) obj;
		if (mTPS_HR_NEW_DETECTION_DWAIT_meters != other.mTPS_HR_NEW_DETECTION_DWAIT_meters)
			return false;
		if (mTPS_HR_NEW_DETECTION_TWAIT_ms != other.mTPS_HR_NEW_DETECTION_TWAIT_ms)
			return false;
		if (mTPS_HR_TMIN_ms != other.mTPS_HR_TMIN_ms)
			return false;
		if (mTPS_HR_VMAX1_kmph != other.mTPS_HR_VMAX1_kmph)
			return false;
		if (mTPS_HR_WIPERSTATE_MAX != other.mTPS_HR_WIPERSTATE_MAX)
			return false;
		return true;
	}
	
}
