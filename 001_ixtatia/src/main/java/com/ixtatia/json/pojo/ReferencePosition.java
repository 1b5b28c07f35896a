/*
 * Stores a geographic anchor point with altitude, heading, road class, road name, latitude and
 * longitude under matching JSON keys. Latitude, longitude and heading are primitives, so missing
 * JSON keys leave them at 0 rather than null, while altitude, road class and road name stay null.
 * Heading is held as a double, but the constructor and withHeading take an Integer, which is
 * unboxed and widened.
 */
package com.ixtatia.json.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferencePosition implements Serializable {

	@SerializedName("altitude")
	@Expose
	private Float altitude;
	/**
	 * setHeading takes a double directly, so fractional headings can only be set through it; for
	 * example, withHeading(90) stores 90.0.
	 */
	@SerializedName("heading")
	@Expose
	private double heading;
	@SerializedName("roadclass")
	@Expose
	private Integer roadclass;
	@SerializedName("roadname")
	@Expose
	private String roadname;
	/**
	 * A float keeps about seven significant digits, so a coordinate such as 48.137154 may read
	 * back slightly changed.
	 */
	@SerializedName("latitude")
	@Expose
	private float latitude;
	@SerializedName("longitude")
	@Expose
	private float longitude;
	private static final long serialVersionUID = -840778731535137282L;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public ReferencePosition() {
	}

	/**
	 * Passing a null heading throws NullPointerException during unboxing; the other boxed
	 * arguments may be null.
	 */
	public ReferencePosition(Float altitude, Integer heading, Integer roadclass, String roadname, float latitude, float longitude) {
		super();
		this.altitude = altitude;
		this.heading = heading;
		this.roadclass = roadclass;
		this.roadname = roadname;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Float getAltitude() {
		return altitude;
	}

	public void setAltitude(Float altitude) {
		this.altitude = altitude;
	}

	public ReferencePosition withAltitude(Float altitude) {
		this.altitude = altitude;
		return this;
	}

	public double getHeading() {
		return heading;
	}

	public void setHeading(double heading) {
		this.heading = heading;
	}

	public ReferencePosition withHeading(Integer heading) {
		this.heading = heading;
		return this;
	}

	public Integer getRoadclass() {
		return roadclass;
	}

	public void setRoadclass(Integer roadclass) {
		this.roadclass = roadclass;
	}

	public ReferencePosition withRoadclass(Integer roadclass) {
		this.roadclass = roadclass;
		return this;
	}

	public String getRoadname() {
		return roadname;
	}

	public void setRoadname(String roadname) {
		this.roadname = roadname;
	}

	public ReferencePosition withRoadname(String roadname) {
		this.roadname = roadname;
		return this;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public ReferencePosition withLatitude(float latitude) {
		this.latitude = latitude;
		return this;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public ReferencePosition withLongitude(float longitude) {
		this.longitude = longitude;
		return this;
	}

}
