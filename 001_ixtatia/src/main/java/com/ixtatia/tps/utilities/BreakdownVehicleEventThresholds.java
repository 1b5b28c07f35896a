/*
 * Mutable holder of int settings. The no-argument constructor copies the public DEFAULT_ constants
 * into the fields. The protected constructor can be called only from subclasses or this package,
 * and it takes every value by position. Each setter overwrites one field with no range check, so
 * zero or negative values are stored as given. equals and hashCode cover every field: two
 * instances built from the same values compare equal and hash alike, and any setter call changes
 * the hash.
 */
package com.ixtatia.tps.utilities;

/**
 * Holds the eight limits used for breakdown-vehicle event detection. Each field carries its unit
 * in the name (kmph, ms, meters), so callers must convert before comparing against values in
 * other units.
 */
public class BreakdownVehicleEventThresholds 
{
	/**
	 * Each field starts either as its matching DEFAULT_ constant or as the protected constructor's
	 * argument, and nothing later bounds it.
	 */
	private int mTPS_C2X_BDV_VALID_VMIN_kmph;
	private int mTPS_C2X_BDV_STANDINGTIME_TMIN_ms;
	private int mTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters;
	private int mTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms;
	private int mTPS_C2X_BDV_VALID_DMAX_meters;
	private int mTPS_C2X_BDV_VALID_TMIN1_ms;
	private int mTPS_C2X_BDV_VALID_TMAX_ms;
	private int mTPS_C2X_BDV_VALID_TMIN2_ms;

	//Default Values
	
	public static final int DEFAULT_TPS_C2X_BDV_VALID_VMIN_kmph = 5;
	/**
	 * The millisecond defaults work out as follows: 30000 ms is 30 s, 600000 ms is 10 minutes and
	 * 7200000 ms is 2 hours. All fit in an int, whose limit is about 24.8 days in milliseconds.
	 */
	public static final int DEFAULT_TPS_C2X_BDV_STANDINGTIME_TMIN_ms = 30000;
	public static final int DEFAULT_TPS_C2X_BDV_NEW_DETECTION_DWAIT_meters = 1000;
	public static final int DEFAULT_TPS_C2X_BDV_NEW_DETECTION_TWAIT_ms = 10;
	public static final int DEFAULT_TPS_C2X_BDV_VALID_DMAX_meters = 500;
	/**
	 * Nothing in this class enforces an ordering among TMIN1, TMIN2 and TMAX. The defaults happen
	 * to satisfy TMIN2 (30000) < TMIN1 (600000) < TMAX (7200000), but setters can break that
	 * freely.
	 */
	public static final int DEFAULT_TPS_C2X_BDV_VALID_TMIN1_ms = 600000;
	public static final int DEFAULT_TPS_C2X_BDV_VALID_TMAX_ms = 7200000;
	public static final int DEFAULT_TPS_C2X_BDV_VALID_TMIN2_ms = 30000;
	
	
	/**
	 * Copies every DEFAULT_ constant into its field, so a fresh instance equals any other
	 * default-built instance. The super() call reaches Object's constructor, which Java would
	 * insert anyway.
	 */
	public BreakdownVehicleEventThresholds() 
	{
		super();
		this.mTPS_C2X_BDV_VALID_VMIN_kmph = DEFAULT_TPS_C2X_BDV_VALID_VMIN_kmph;
		this.mTPS_C2X_BDV_STANDINGTIME_TMIN_ms = DEFAULT_TPS_C2X_BDV_STANDINGTIME_TMIN_ms;
		this.mTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters = DEFAULT_TPS_C2X_BDV_NEW_DETECTION_DWAIT_meters;
		this.mTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms = DEFAULT_TPS_C2X_BDV_NEW_DETECTION_TWAIT_ms;
		this.mTPS_C2X_BDV_VALID_DMAX_meters = DEFAULT_TPS_C2X_BDV_VALID_DMAX_meters;
		this.mTPS_C2X_BDV_VALID_TMIN1_ms = DEFAULT_TPS_C2X_BDV_VALID_TMIN1_ms;
		this.mTPS_C2X_BDV_VALID_TMAX_ms = DEFAULT_TPS_C2X_BDV_VALID_TMAX_ms;
		this.mTPS_C2X_BDV_VALID_TMIN2_ms = DEFAULT_TPS_C2X_BDV_VALID_TMIN2_ms;
	}

	/**
	 * Arguments are assigned to fields in their declared order. All eight are int, so a call with
	 * two arguments swapped still compiles and silently stores each value in the wrong field.
	 */
	protected BreakdownVehicleEventThresholds(int tps_c2x_bdv_valid_vmin_kmph,
			int tps_c2x_bdv_standingtime_tmin_ms,
			int tps_c2x_bdv_new_detection_dwait_meters,
			int tps_c2x_bdv_new_detection_twait_ms,
			int tps_c2x_bdv_valid_dmax_meters,
			int tps_c2x_bdv_valid_tmin1_ms,
			int tps_c2x_bdv_valid_tmax_ms,
			int tps_c2x_bdv_valid_tmin2_ms
			) 
	{
		this.mTPS_C2X_BDV_VALID_VMIN_kmph = tps_c2x_bdv_valid_vmin_kmph;
		this.mTPS_C2X_BDV_STANDINGTIME_TMIN_ms = tps_c2x_bdv_standingtime_tmin_ms;
		this.mTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters = tps_c2x_bdv_new_detection_dwait_meters;
		this.mTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms = tps_c2x_bdv_new_detection_twait_ms;
		this.mTPS_C2X_BDV_VALID_DMAX_meters = tps_c2x_bdv_valid_dmax_meters;
		this.mTPS_C2X_BDV_VALID_TMIN1_ms = tps_c2x_bdv_valid_tmin1_ms;
		this.mTPS_C2X_BDV_VALID_TMAX_ms = tps_c2x_bdv_valid_tmax_ms;
		this.mTPS_C2X_BDV_VALID_TMIN2_ms = tps_c2x_bdv_valid_tmin2_ms;
	}

	/**
	 * Each getter and setter pair below touches only its own field and does no validation or unit
	 * conversion.
	 */
	public int getTPS_C2X_BDV_VALID_VMIN_kmph() {
		return mTPS_C2X_BDV_VALID_VMIN_kmph;
	}

	public void setTPS_C2X_BDV_VALID_VMIN_kmph(int tPS_C2X_BDV_VALID_VMIN_kmph) {
		this.mTPS_C2X_BDV_VALID_VMIN_kmph = tPS_C2X_BDV_VALID_VMIN_kmph;
	}

	public int getTPS_C2X_BDV_STANDINGTIME_TMIN_ms() {
		return mTPS_C2X_BDV_STANDINGTIME_TMIN_ms;
	}

	public void setTPS_C2X_BDV_STANDINGTIME_TMIN_ms(
			int tPS_C2X_BDV_STANDINGTIME_TMIN_ms) {
		this.mTPS_C2X_BDV_STANDINGTIME_TMIN_ms = tPS_C2X_BDV_STANDINGTIME_TMIN_ms;
	}

	public int getTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters() {
		return mTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters;
	}

	public void setTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters(
			int tPS_C2X_BDV_NEW_DETECTION_DWAIT_meters) {
		this.mTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters = tPS_C2X_BDV_NEW_DETECTION_DWAIT_meters;
	}

	public int getTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms() {
		return mTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms;
	}

	public void setTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms(
			int tPS_C2X_BDV_NEW_DETECTION_TWAIT_ms) {
		this.mTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms = tPS_C2X_BDV_NEW_DETECTION_TWAIT_ms;
	}

	public int getTPS_C2X_BDV_VALID_DMAX_meters() {
		return mTPS_C2X_BDV_VALID_DMAX_meters;
	}

	public void setTPS_C2X_BDV_VALID_DMAX_meters(
			int tPS_C2X_BDV_VALID_DMAX_meters) {
		this.mTPS_C2X_BDV_VALID_DMAX_meters = tPS_C2X_BDV_VALID_DMAX_meters;
	}

	public int getTPS_C2X_BDV_VALID_TMIN1_ms() {
		return mTPS_C2X_BDV_VALID_TMIN1_ms;
	}

	public void setTPS_C2X_BDV_VALID_TMIN1_ms(int tPS_C2X_BDV_VALID_TMIN1_ms) {
		this.mTPS_C2X_BDV_VALID_TMIN1_ms = tPS_C2X_BDV_VALID_TMIN1_ms;
	}

	public int getTPS_C2X_BDV_VALID_TMAX_ms() {
		return mTPS_C2X_BDV_VALID_TMAX_ms;
	}

	public void setTPS_C2X_BDV_VALID_TMAX_ms(int tPS_C2X_BDV_VALID_TMAX_ms) {
		this.mTPS_C2X_BDV_VALID_TMAX_ms = tPS_C2X_BDV_VALID_TMAX_ms;
	}

	public int getTPS_C2X_BDV_VALID_TMIN2_ms() {
		return mTPS_C2X_BDV_VALID_TMIN2_ms;
	}

	public void setTPS_C2X_BDV_VALID_TMIN2_ms(int tPS_C2X_BDV_VALID_TMIN2_ms) {
		this.mTPS_C2X_BDV_VALID_TMIN2_ms = tPS_C2X_BDV_VALID_TMIN2_ms;
	}

	/**
	 * Fields are folded in alphabetical-name order rather than declaration order, using result =
	 * 31 * result + field with wrapping int arithmetic. With defaults, the first steps give 31 * 1
	 * + 1000 = 1031, then 31 * 1031 + 10 = 31971. Any field added to equals must also be folded in
	 * here, or equal objects could hash differently.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ mTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters;
		result = prime
				* result
				+ mTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms;
		result = prime
				* result
				+ mTPS_C2X_BDV_STANDINGTIME_TMIN_ms;
		result = prime
				* result
				+ mTPS_C2X_BDV_VALID_DMAX_meters;
		result = prime
				* result
				+ mTPS_C2X_BDV_VALID_TMAX_ms;
		result = prime
				* result
				+ mTPS_C2X_BDV_VALID_TMIN1_ms;
		result = prime
				* result
				+ mTPS_C2X_BDV_VALID_TMIN2_ms;
		result = prime
				* result
				+ mTPS_C2X_BDV_VALID_VMIN_kmph;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class comparison means a subclass instance, possible through the protected
		// constructor, never equals a plain instance even with identical values. This keeps equals
		// symmetric.
		if (getClass() != obj.getClass())
			return false;
		BreakdownVehicleEventThresholds other = (BreakdownVehicleEventThresholds) obj;
		// Fields are checked in the same order as hashCode, and the method returns false at the
		// first mismatch.
		if (mTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters != other.mTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters)
											return false;
		if (mTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms != other.mTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms)
									return false;
		if (mTPS_C2X_BDV_STANDINGTIME_TMIN_ms != other.mTPS_C2X_BDV_STANDINGTIME_TMIN_ms)
									return false;
		if (mTPS_C2X_BDV_VALID_DMAX_meters != other.mTPS_C2X_BDV_VALID_DMAX_meters)
											return false;
		if (mTPS_C2X_BDV_VALID_TMAX_ms != other.mTPS_C2X_BDV_VALID_TMAX_ms)
											return false;
		if (mTPS_C2X_BDV_VALID_TMIN1_ms != other.mTPS_C2X_BDV_VALID_TMIN1_ms)
											return false;
		if (mTPS_C2X_BDV_VALID_TMIN2_ms != other.mTPS_C2X_BDV_VALID_TMIN2_ms)
											return false;
		if (mTPS_C2X_BDV_VALID_VMIN_kmph != other.mTPS_C2X_BDV_VALID_VMIN_kmph)
											return false;
		return true;
	}

	/**
	 * Labels use the m-prefixed field names in declaration order, so renaming a field means
	 * editing its label here by hand.
	 */
	@Override
	public String toString() {
		return "BreakdownVehicleEventThresholds [mTPS_C2X_BDV_VALID_VMIN_kmph="
				+ mTPS_C2X_BDV_VALID_VMIN_kmph
				+ ", mTPS_C2X_BDV_STANDINGTIME_TMIN_ms="
				+ mTPS_C2X_BDV_STANDINGTIME_TMIN_ms
				+ ", mTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters="
				+ mTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters
				+ ", mTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms="
				+ mTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms
				+ ", mTPS_C2X_BDV_VALID_DMAX_meters="
				+ mTPS_C2X_BDV_VALID_DMAX_meters
				+ ", mTPS_C2X_BDV_VALID_TMIN1_ms="
				+ mTPS_C2X_BDV_VALID_TMIN1_ms
				+ ", mTPS_C2X_BDV_VALID_TMAX_ms="
				+ mTPS_C2X_BDV_VALID_TMAX_ms
				+ ", mTPS_C2X_BDV_VALID_TMIN2_ms="
				+ mTPS_C2X_BDV_VALID_TMIN2_ms + "]";
	}
}
