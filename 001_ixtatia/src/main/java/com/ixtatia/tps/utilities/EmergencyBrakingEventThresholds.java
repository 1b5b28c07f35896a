/*
 * Keeps three int settings and one double setting. The no-argument constructor fills them from
 * public DEFAULT_ constants, and the protected constructor fills them by position. Setters
 * overwrite single fields without checks. equals and hashCode both work on the double's IEEE bit
 * pattern, so they agree with each other even for NaN and signed zero.
 */
package com.ixtatia.tps.utilities;

public class EmergencyBrakingEventThresholds {
	
	private int mTPS_EB_VMIN_kmph;
	private int mTPS_EB_NEW_DETECTION_TWAIT_ms;
	private int mTPS_EB_NEW_DETECTION_DWAIT_meters;
	/**
	 * This field is a double so its default can be fractional and negative (-3.5). The sign is
	 * kept exactly as given, and nothing here checks that it stays below zero.
	 */
	private double mTPS_EB_XY_ACC_kmphpsec;
	
	
	//Default Values
	
	public final static int DEFAULT_TPS_EB_VMIN_kmph = 30;
	public final static int DEFAULT_TPS_EB_NEW_DETECTION_TWAIT_ms = 30000;
	public final static int DEFAULT_TPS_EB_NEW_DETECTION_DWAIT_meters = 100;
	public final static double DEFAULT_TPS_EB_XY_ACC_kmphpsec = -3.5;
	
	public EmergencyBrakingEventThresholds() {
		mTPS_EB_VMIN_kmph = DEFAULT_TPS_EB_VMIN_kmph;
		mTPS_EB_NEW_DETECTION_TWAIT_ms = DEFAULT_TPS_EB_NEW_DETECTION_TWAIT_ms;
		mTPS_EB_NEW_DETECTION_DWAIT_meters = DEFAULT_TPS_EB_NEW_DETECTION_DWAIT_meters;
		mTPS_EB_XY_ACC_kmphpsec = DEFAULT_TPS_EB_XY_ACC_kmphpsec;
		
	}


	/**
	 * @param tPS_EB_VMIN_kmph
	 * @param tPS_EB_NEW_DETECTION_TWAIT_ms
	 * @param tPS_EB_NEW_DETECTION_DWAIT_meters
	 * @param tPS_EB_XY_ACC_kmphpsec
	 */
	protected EmergencyBrakingEventThresholds(int tPS_EB_VMIN_kmph,
			int tPS_EB_NEW_DETECTION_TWAIT_ms,
			int tPS_EB_NEW_DETECTION_DWAIT_meters,
			double tPS_EB_XY_ACC_kmphpsec) 
	{
		// Arguments map to fields by position. The three ints share a type, so passing TWAIT and
		// DWAIT swapped compiles and stores them crosswise.
		mTPS_EB_VMIN_kmph = tPS_EB_VMIN_kmph;
		mTPS_EB_NEW_DETECTION_TWAIT_ms = tPS_EB_NEW_DETECTION_TWAIT_ms;
		mTPS_EB_NEW_DETECTION_DWAIT_meters = tPS_EB_NEW_DETECTION_DWAIT_meters;
		mTPS_EB_XY_ACC_kmphpsec = tPS_EB_XY_ACC_kmphpsec;
		
	}


	public int getTPS_EB_VMIN_kmph() {
		return mTPS_EB_VMIN_kmph;
	}


	public void setTPS_EB_VMIN_kmph(int tPS_EB_VMIN_kmph) {
		mTPS_EB_VMIN_kmph = tPS_EB_VMIN_kmph;
	}


	public int getTPS_EB_NEW_DETECTION_TWAIT_ms() {
		return mTPS_EB_NEW_DETECTION_TWAIT_ms;
	}


	public void setTPS_EB_NEW_DETECTION_TWAIT_ms(int tPS_EB_NEW_DETECTION_TWAIT_ms) {
		mTPS_EB_NEW_DETECTION_TWAIT_ms = tPS_EB_NEW_DETECTION_TWAIT_ms;
	}


	public int getTPS_EB_NEW_DETECTION_DWAIT_meters() {
		return mTPS_EB_NEW_DETECTION_DWAIT_meters;
	}


	public void setTPS_EB_NEW_DETECTION_DWAIT_meters(
			int tPS_EB_NEW_DETECTION_DWAIT_meters) {
		mTPS_EB_NEW_DETECTION_DWAIT_meters = tPS_EB_NEW_DETECTION_DWAIT_meters;
	}


	public double getTPS_EB_XY_ACC_kmphpsec() {
		return mTPS_EB_XY_ACC_kmphpsec;
	}

	public void setTPS_EB_XY_ACC_kmphpsec(double tPS_EB_XY_ACC_kmphpsec) {
		mTPS_EB_XY_ACC_kmphpsec = tPS_EB_XY_ACC_kmphpsec;
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ mTPS_EB_NEW_DETECTION_DWAIT_meters;
		result = prime
				* result
				+ mTPS_EB_NEW_DETECTION_TWAIT_ms;
		result = prime * result + mTPS_EB_VMIN_kmph;
		long temp;
		// doubleToLongBits yields the value's 64 bits, and xoring the high half into the low half
		// folds them into one int, so every bit affects the hash. This matches the bitwise
		// comparison in equals.
		temp = Double.doubleToLongBits(mTPS_EB_XY_ACC_kmphpsec);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using instanceof rather than getClass lets a subclass instance equal a base instance
		// that has the same four values. A subclass that adds fields would need its own equals to
		// stay symmetric.
		if (!(obj instanceof EmergencyBrakingEventThresholds))
			return false;
		EmergencyBrakingEventThresholds other = (EmergencyBrakingEventThresholds) obj;
		if (mTPS_EB_NEW_DETECTION_DWAIT_meters != other.mTPS_EB_NEW_DETECTION_DWAIT_meters)
											return false;
		if (mTPS_EB_NEW_DETECTION_TWAIT_ms != other.mTPS_EB_NEW_DETECTION_TWAIT_ms)
									return false;
		if (mTPS_EB_VMIN_kmph != other.mTPS_EB_VMIN_kmph)
									return false;
		// The bitwise comparison makes NaN equal to NaN and treats 0.0 and -0.0 as different,
		// unlike ==. This keeps equals consistent with hashCode.
		if (Double.doubleToLongBits(mTPS_EB_XY_ACC_kmphpsec) != Double
				.doubleToLongBits(other.mTPS_EB_XY_ACC_kmphpsec))
										return false;
		return true;
	}


	@Override
	public String toString() {
		// Labels drop the m prefix of the field names.
		return "EmergencyBrakingEventThresholds [TPS_EB_VMIN_kmph="
				+ mTPS_EB_VMIN_kmph
				+ ", TPS_EB_NEW_DETECTION_TWAIT_ms="
				+ mTPS_EB_NEW_DETECTION_TWAIT_ms
				+ ", TPS_EB_NEW_DETECTION_DWAIT_meters="
				+ mTPS_EB_NEW_DETECTION_DWAIT_meters
				+ ", TPS_EB_XY_ACC_kmphpsec=" + mTPS_EB_XY_ACC_kmphpsec + "]";
	}
}
