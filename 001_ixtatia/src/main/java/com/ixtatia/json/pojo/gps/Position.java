package com.ixtatia.json.pojo.gps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This pojo class is for the position of the gps packet
 *
 */
public class Position {

	/**
	 * A float keeps about seven significant digits, so 48.7123456 is kept to about five decimals.
	 */
	@SerializedName("latitude")
	@Expose
	private float latitude;
	@SerializedName("longitude")
	@Expose
	private float longitude;
	/**
	 * 0 until the first position is set.
	 */
	@SerializedName("timestamp")
	@Expose
	private long timestamp;

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns this for chaining.
	 */
	public Position withTimestamp(long timestamp) {
		this.timestamp = timestamp;
		return this;
	}

}
