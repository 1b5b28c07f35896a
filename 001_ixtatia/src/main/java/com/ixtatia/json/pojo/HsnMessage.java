/*
 * Groups the two kinds of notification carried in one message, hazardous situations and
 * wrong-way-driver warnings, as two JSON arrays under their @SerializedName keys. Either list may
 * be null, because it was never set or because the key was absent when Gson read the message, so
 * readers must check before iterating. Setters and with-methods store the caller's list reference
 * directly, and the with-methods return this for chaining.
 */
package com.ixtatia.json.pojo;

import com.ixtatia.json.pojo.wwdw.WWDWarning;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HsnMessage implements Serializable {
	/**
	 * Starts null, not empty; a JSON message with an empty array yields an empty list instead.
	 */
	@SerializedName("hazardousSituationNotifications")
	@Expose
	private List<HazardousSituationNotification> hazardousSituationNotifications = null;
	@SerializedName("wrongwayDriverWarningNotifications")
	@Expose
	private List<WWDWarning> wrongwayDriverWarningNotifications = null;
	private static final long serialVersionUID = -8272744547315277861L;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public HsnMessage() {
	}

	/**
	 * Stores both list references as given; either argument may be null.
	 */
	public HsnMessage(List<HazardousSituationNotification> hazardousSituationNotifications, List<WWDWarning> wrongwayDriverWarningNotifications) {
		super();
		this.hazardousSituationNotifications = hazardousSituationNotifications;
		this.wrongwayDriverWarningNotifications = wrongwayDriverWarningNotifications;
	}

	public List<HazardousSituationNotification> getHazardousSituationNotifications() {
		return hazardousSituationNotifications;
	}

	public void setHazardousSituationNotifications(List<HazardousSituationNotification> hazardousSituationNotifications) {
		this.hazardousSituationNotifications = hazardousSituationNotifications;
	}

	public HsnMessage withHazardousSituationNotifications(List<HazardousSituationNotification> hazardousSituationNotifications) {
		this.hazardousSituationNotifications = hazardousSituationNotifications;
		return this;
	}

	public List<WWDWarning> getWrongwayDriverWarningNotifications() {
		return wrongwayDriverWarningNotifications;
	}

	public void setWrongwayDriverWarningNotifications(List<WWDWarning> wrongwayDriverWarningNotifications) {
		this.wrongwayDriverWarningNotifications = wrongwayDriverWarningNotifications;
	}

	public HsnMessage withWrongwayDriverWarningNotifications(List<WWDWarning> wrongwayDriverWarningNotifications) {
		this.wrongwayDriverWarningNotifications = wrongwayDriverWarningNotifications;
		return this;
	}

}
