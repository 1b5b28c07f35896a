/*
 * Holds five int settings along with public DEFAULT_ constants. Unlike the other threshold
 * holders, its all-values constructor is public, so any caller can build a custom set by position.
 * Setters replace one field at a time with no range checks. equals uses an exact-class test and,
 * like hashCode, covers all five fields, so instances built from defaults are interchangeable.
 */
package com.ixtatia.tps.utilities;

public class FogEventThresholds {

	/**
	 * hashCode and equals take the fields in a different order from this declaration, starting
	 * with DETECTED_THOLD. What matters is that both methods cover every field.
	 */
	private int mTPS_FOG_NEW_DETECTION_DWAIT_meters;

	private int mTPS_FOG_NEW_DETECTION_TWAIT_ms;

	private int mTPS_FOG_VMAX1_kmph;

	private int mTPS_FOG_TMIN_ms;

	private int mTPS_FOG_DETECTED_THOLD_ms;
	
	//Default Values
	public static final int DEFAULT_TPS_FOG_NEW_DETECTION_DWAIT_meters = 1000;
	/**
	 * The default wait is 1 ms. The other defaults work out to 1000 m, 90 kmph, 20000 ms = 20 s
	 * and 5000 ms = 5 s.
	 */
	public static final int DEFAULT_TPS_FOG_NEW_DETECTION_TWAIT_ms = 1;
	public static final int DEFAULT_TPS_FOG_VMAX1_kmph = 90;
	public static final int DEFAULT_TPS_FOG_TMIN_ms = 20000;
	public static final int DEFAULT_TPS_FOG_DETECTED_THOLD_ms = 5000;


	/**
	 * The super() call reaches Object's constructor and adds nothing beyond what Java inserts
	 * implicitly. The five assignments produce the default instance.
	 */
	public FogEventThresholds() {
		super();
		this.mTPS_FOG_NEW_DETECTION_DWAIT_meters = DEFAULT_TPS_FOG_NEW_DETECTION_DWAIT_meters;
		this.mTPS_FOG_NEW_DETECTION_TWAIT_ms = DEFAULT_TPS_FOG_NEW_DETECTION_TWAIT_ms;
		this.mTPS_FOG_VMAX1_kmph = DEFAULT_TPS_FOG_VMAX1_kmph;
		this.mTPS_FOG_TMIN_ms = DEFAULT_TPS_FOG_TMIN_ms;
		this.mTPS_FOG_DETECTED_THOLD_ms = DEFAULT_TPS_FOG_DETECTED_THOLD_ms;
	}

	/**
	 * To encapsulate the parameters required to be set in {@link FogEventThresholds} class
	 * Constructor
	 * 
	 * @param tPS_C2X_DEM_FOG_NEW_DETECTION_DWAIT_meters
	 * @param tPS_C2X_DEM_FOG_NEW_DETECTION_TWAIT_ms
	 * @param tPS_C2X_DEM_VMAX1_kmph
	 * @param tPS_C2X_DEM_TMIN_ms
	 * @param tPS_C2X_DEM_DETECTED_THOLD_ms
	 */
	public FogEventThresholds(
			int tPS_C2X_DEM_FOG_NEW_DETECTION_DWAIT_meters,
			int tPS_C2X_DEM_FOG_NEW_DETECTION_TWAIT_ms,
			int tPS_C2X_DEM_VMAX1_kmph, 
			int tPS_C2X_DEM_TMIN_ms,
			int tPS_C2X_DEM_DETECTED_THOLD_ms) {
		// The parameter names differ from the fields they set, and the mapping is by position. The
		// third argument, named with VMAX1, lands in mTPS_FOG_VMAX1_kmph, and the fourth lands in
		// mTPS_FOG_TMIN_ms. With five int parameters, a reordered call still compiles.
		mTPS_FOG_NEW_DETECTION_DWAIT_meters = tPS_C2X_DEM_FOG_NEW_DETECTION_DWAIT_meters;
		mTPS_FOG_NEW_DETECTION_TWAIT_ms = tPS_C2X_DEM_FOG_NEW_DETECTION_TWAIT_ms;
		mTPS_FOG_VMAX1_kmph = tPS_C2X_DEM_VMAX1_kmph;
		mTPS_FOG_TMIN_ms = tPS_C2X_DEM_TMIN_ms;
		mTPS_FOG_DETECTED_THOLD_ms = tPS_C2X_DEM_DETECTED_THOLD_ms;

	}

	/**
	 * @return the mTPS_FOG_NEW_DETECTION_DWAIT_meters
	 */
	public int getTPS_FOG_NEW_DETECTION_DWAIT_meters() {
		return mTPS_FOG_NEW_DETECTION_DWAIT_meters;
	}

	/**
	 * @param mTPS_FOG_NEW_DETECTION_DWAIT_meters
	 *            the mTPS_FOG_NEW_DETECTION_DWAIT_meters to set
	 */
	public void setTPS_FOG_NEW_DETECTION_DWAIT_meters(
			int mTPS_FOG_NEW_DETECTION_DWAIT_meters) {
		// The parameter has the same name as the field, so the this. prefix is what makes the
		// value reach the field. Without it, the parameter would be assigned to itself and the
		// field would stay unchanged. The same holds for every setter below.
		this.mTPS_FOG_NEW_DETECTION_DWAIT_meters = mTPS_FOG_NEW_DETECTION_DWAIT_meters;
	}

	/**
	 * @return the mTPS_FOG_NEW_DETECTION_TWAIT_ms
	 */
	public int getTPS_FOG_NEW_DETECTION_TWAIT_ms() {
		return mTPS_FOG_NEW_DETECTION_TWAIT_ms;
	}

	/**
	 * @param mTPS_FOG_NEW_DETECTION_TWAIT_ms
	 *            the mTPS_FOG_NEW_DETECTION_TWAIT_ms to set
	 */
	public void setTPS_FOG_NEW_DETECTION_TWAIT_ms(
			int mTPS_FOG_NEW_DETECTION_TWAIT_ms) {
		this.mTPS_FOG_NEW_DETECTION_TWAIT_ms = mTPS_FOG_NEW_DETECTION_TWAIT_ms;
	}

	/**
	 * @return the mTPS_FOG_VMAX1_kmph
	 */
	public int getTPS_FOG_VMAX1_kmph() {
		return mTPS_FOG_VMAX1_kmph;
	}

	/**
	 * @param mTPS_FOG_VMAX1_kmph the mTPS_FOG_VMAX1_kmph to set
	 */
	public void setTPS_FOG_VMAX1_kmph(int mTPS_FOG_VMAX1_kmph) {
		this.mTPS_FOG_VMAX1_kmph = mTPS_FOG_VMAX1_kmph;
	}

	/**
	 * @return the mTPS_FOG_TMIN_ms
	 */
	public int getTPS_FOG_TMIN_ms() {
		return mTPS_FOG_TMIN_ms;
	}

	/**
	 * @param mTPS_FOG_TMIN_ms the mTPS_FOG_TMIN_ms to set
	 */
	public void setTPS_FOG_TMIN_ms(int mTPS_FOG_TMIN_ms) {
		this.mTPS_FOG_TMIN_ms = mTPS_FOG_TMIN_ms;
	}

	/**
	 * @return the mTPS_FOG_DETECTED_THOLD_ms
	 */
	public int getTPS_FOG_DETECTED_THOLD_ms() {
		return mTPS_FOG_DETECTED_THOLD_ms;
	}

	/**
	 * @param mTPS_FOG_DETECTED_THOLD_ms
	 *            the mTPS_FOG_DETECTED_THOLD_ms to set
	 */
	public void setTPS_FOG_DETECTED_THOLD_ms(int mTPS_FOG_DETECTED_THOLD_ms) {
		this.mTPS_FOG_DETECTED_THOLD_ms = mTPS_FOG_DETECTED_THOLD_ms;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With all defaults, the steps are 31 + 5000 = 5031, then 31 * 5031 + 1000 = 156961, then
		// 31 * 156961 + 1 = 4865792, then 31 * 4865792 + 20000 = 150859552. The last step, 31 *
		// 150859552 + 90 = 4676646202, wraps modulo 2^32 to 381678906.
		result = prime * result + mTPS_FOG_DETECTED_THOLD_ms;
		result = prime * result + mTPS_FOG_NEW_DETECTION_DWAIT_meters;
		result = prime * result + mTPS_FOG_NEW_DETECTION_TWAIT_ms;
		result = prime * result + mTPS_FOG_TMIN_ms;
		result = prime * result + mTPS_FOG_VMAX1_kmph;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class comparison means a subclass instance never equals a FogEventThresholds,
		// even with the same five values.
		if (getClass() != obj.getClass())
			return false;
		FogEventThresholds other = (FogEventThresholds) obj;
		if (mTPS_FOG_DETECTED_THOLD_ms != other.mTPS_FOG_DETECTED_THOLD_ms)
			return false;
		if (mTPS_FOG_NEW_DETECTION_DWAIT_meters != other.mTPS_FOG_NEW_DETECTION_DWAIT_meters)
			return false;
		if (mTPS_FOG_NEW_DETECTION_TWAIT_ms != other.mTPS_FOG_NEW_DETECTION_TWAIT_ms)
			return false;
		if (mTPS_FOG_TMIN_ms != other.mTPS_FOG_TMIN_ms)
			return false;
		if (mTPS_FOG_VMAX1_kmph != other.mTPS_FOG_VMAX1_kmph)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Labels omit the m prefix and follow declaration order rather than the order used in
		// equals.
		return "FogEventThresholds [TPS_FOG_NEW_DETECTION_DWAIT_meters="
				+ mTPS_FOG_NEW_DETECTION_DWAIT_meters
				+ ", TPS_FOG_NEW_DETECTION_TWAIT_ms="
				+ mTPS_FOG_NEW_DETECTION_TWAIT_ms + ", TPS_FOG_VMAX1_kmph="
				+ mTPS_FOG_VMAX1_kmph + ", TPS_FOG_TMIN_ms="
				+ mTPS_FOG_TMIN_ms + ", TPS_FOG_DETECTED_THOLD_ms="
				+ mTPS_FOG_DETECTED_THOLD_ms + "]";
	}
}
