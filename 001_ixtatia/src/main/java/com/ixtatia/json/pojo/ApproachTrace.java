package com.ixtatia.json.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One point of an approach trace: a position the vehicle passed before the hazard.
 */
public class ApproachTrace implements Serializable {

	@SerializedName("latitude")
	@Expose
	private float latitude;
	@SerializedName("longitude")
	@Expose
	private float longitude;
	/**
	 * A fixed id keeps serialized instances readable after compatible changes.
	 */
	private static final long serialVersionUID = 2916414719525379620L;

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

}
