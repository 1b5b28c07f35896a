/*
 * Carries the version, notification id, device id and position that Gson writes under the exposed
 * names of the current-position message. Each field is set on its own, and the notification id
 * setter returns the object so that call can be chained.
 */
package com.ixtatia.json.pojo.gps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This pojo class is for the current position message sent to the backend
 *
 */
public class GPSPosition {

	@SerializedName("version")
	@Expose
	private String version;
	@SerializedName("notificationId")
	@Expose
	private String notificationId;
	@SerializedName("deviceId")
	@Expose
	private String deviceId;
	@SerializedName("position")
	@Expose
	private Position position;

	public void setVersion(String version) {
		this.version = version;
	}

	public GPSPosition withNotificationId(String notificationId) {
		this.notificationId = notificationId;
		return this;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

}
