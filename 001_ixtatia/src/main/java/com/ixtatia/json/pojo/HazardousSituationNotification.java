/*
 * Carries one hazardous-situation report as a Gson-mapped bean: each field is bound to a JSON key
 * through @SerializedName, and the no-argument constructor lets Gson and Java serialization build
 * an empty instance and then fill it. Values can be set through the full constructor, through
 * plain setters, or through with-methods that return this so calls can be chained. Reliability and
 * reliable duration are held as primitive floats while their constructor and setter parameters are
 * int or Integer, so those values are widened on the way in. The other scalar fields are boxed and
 * stay null when their key is absent.
 */
package com.ixtatia.json.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HazardousSituationNotification implements Serializable {

	/**
	 * Primitive float, so a JSON message without this key leaves it at 0.0 rather than null; the
	 * int taken by the constructor and setters is widened, for example 3 becomes 3.0f.
	 */
	@SerializedName("reliability")
	@Expose
	private float reliability;
	/**
	 * Also a primitive float filled from an Integer parameter; the Integer is unboxed first, so
	 * passing null to the constructor or to the setters throws NullPointerException.
	 */
	@SerializedName("reliableDuration")
	@Expose
	private float reliableDuration;
	@SerializedName("cancelation")
	@Expose
	private Boolean cancelation;
	@SerializedName("triggerVariant")
	@Expose
	private String triggerVariant;
	@SerializedName("eventSource")
	@Expose
	private String eventSource;
	@SerializedName("causeCode")
	@Expose
	private Integer causeCode;
	@SerializedName("subCause")
	@Expose
	private Integer subCause;
	/**
	 * Lists are assigned as given, not copied, so changes the caller makes through its own
	 * reference show up here; the field is null until set or read from JSON.
	 */
	@SerializedName("locations")
	@Expose
	private List<Location> locations = null;
	@SerializedName("movementSpeed")
	@Expose
	private Integer movementSpeed;
	@SerializedName("vehicleSpeed")
	@Expose
	private Float vehicleSpeed;
	@SerializedName("lanesAffected")
	@Expose
	private List<Integer> lanesAffected = null;
	@SerializedName("laneCount")
	@Expose
	private Integer laneCount;
	@SerializedName("situationID")
	@Expose
	private String situationID;

	@SerializedName("generationTime")
	@Expose
	private String generationTime;
	/**
	 * Filled from parameters named validityDuration in the constructor, setEventExpiryTime and
	 * withValidityDuration, and written under the key eventExpiryTime.
	 */
	@SerializedName("eventExpiryTime")
	@Expose
	private String eventExpiryTime;
	/**
	 * Fixed stream identifier; Java deserialization rejects data whose serialVersionUID differs
	 * from this value.
	 */
	private static final long serialVersionUID = -819910736477918728L;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public HazardousSituationNotification() {
	}

	/**
	 * Copies each argument straight into its field with no checks. Reliability is widened from
	 * int, reliableDuration is unboxed and widened, and validityDuration lands in eventExpiryTime.
	 */
	public HazardousSituationNotification(int reliability, Integer reliableDuration, Boolean cancelation, String triggerVariant, String eventSource,
			Integer causeCode, Integer subCause, List<Location> locations, Integer movementSpeed, Float vehicleSpeed, List<Integer> lanesAffected,
			Integer laneCount, String situationID, String generationTime, String validityDuration) {
		super();
		this.reliability = reliability;
		this.reliableDuration = reliableDuration;
		this.cancelation = cancelation;
		this.triggerVariant = triggerVariant;
		this.eventSource = eventSource;
		this.causeCode = causeCode;
		this.subCause = subCause;
		this.locations = locations;
		this.movementSpeed = movementSpeed;
		this.vehicleSpeed = vehicleSpeed;
		this.lanesAffected = lanesAffected;
		this.laneCount = laneCount;
		this.situationID = situationID;
		this.generationTime = generationTime;
		this.eventExpiryTime = validityDuration;
	}

	/**
	 * Returns the widened value, so a reliability set as 7 reads back as 7.0f.
	 */
	public float getReliability() {
		return reliability;
	}

	public void setReliability(int reliability) {
		this.reliability = reliability;
	}

	public HazardousSituationNotification withReliability(int reliability) {
		this.reliability = reliability;
		return this;
	}

	public float getReliableDuration() {
		return reliableDuration;
	}

	public void setReliableDuration(Integer reliableDuration) {
		this.reliableDuration = reliableDuration;
	}

	/**
	 * Uses the same unboxing as the setter: null throws, and 30 is stored as 30.0f. Returns this
	 * for chaining.
	 */
	public HazardousSituationNotification withReliableDuration(Integer reliableDuration) {
		this.reliableDuration = reliableDuration;
		return this;
	}

	public Boolean getCancelation() {
		return cancelation;
	}

	public void setCancelation(Boolean cancelation) {
		this.cancelation = cancelation;
	}

	public HazardousSituationNotification withCancelation(Boolean cancelation) {
		this.cancelation = cancelation;
		return this;
	}

	public String getTriggerVariant() {
		return triggerVariant;
	}

	public void setTriggerVariant(String triggerVariant) {
		this.triggerVariant = triggerVariant;
	}

	public HazardousSituationNotification withTriggerVariant(String triggerVariant) {
		this.triggerVariant = triggerVariant;
		return this;
	}

	public String getEventSource() {
		return eventSource;
	}

	public void setEventSource(String eventSource) {
		this.eventSource = eventSource;
	}

	public Integer getCauseCode() {
		return causeCode;
	}

	public void setCauseCode(Integer causeCode) {
		this.causeCode = causeCode;
	}

	public HazardousSituationNotification withCauseCode(Integer causeCode) {
		this.causeCode = causeCode;
		return this;
	}

	public Integer getSubCause() {
		return subCause;
	}

	public void setSubCause(Integer subCause) {
		this.subCause = subCause;
	}

	public HazardousSituationNotification withSubCause(Integer subCause) {
		this.subCause = subCause;
		return this;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this notification.
	 */
	public List<Location> getLocations() {
		return locations;
	}

	public void setLocations(List<Location> locations) {
		this.locations = locations;
	}

	public HazardousSituationNotification withLocations(List<Location> locations) {
		this.locations = locations;
		return this;
	}

	public Integer getMovementSpeed() {
		return movementSpeed;
	}

	public void setMovementSpeed(Integer movementSpeed) {
		this.movementSpeed = movementSpeed;
	}

	public HazardousSituationNotification withMovementSpeed(Integer movementSpeed) {
		this.movementSpeed = movementSpeed;
		return this;
	}

	public Float getVehicleSpeed() {
		return vehicleSpeed;
	}

	public void setVehicleSpeed(Float vehicleSpeed) {
		this.vehicleSpeed = vehicleSpeed;
	}

	public List<Integer> getLanesAffected() {
		return lanesAffected;
	}

	public void setLanesAffected(List<Integer> lanesAffected) {
		this.lanesAffected = lanesAffected;
	}

	public HazardousSituationNotification withLanesAffected(List<Integer> lanesAffected) {
		this.lanesAffected = lanesAffected;
		return this;
	}

	public Integer getLaneCount() {
		return laneCount;
	}

	public void setLaneCount(Integer laneCount) {
		this.laneCount = laneCount;
	}

	public HazardousSituationNotification withLaneCount(Integer laneCount) {
		this.laneCount = laneCount;
		return this;
	}

	public String getSituationID() {
		return situationID;
	}

	public void setSituationID(String situationID) {
		this.situationID = situationID;
	}

	public HazardousSituationNotification withSituationID(String situationID) {
		this.situationID = situationID;
		return this;
	}

	public String getGenerationTime() {
		return generationTime;
	}

	public void setGenerationTime(String generationTime) {
		this.generationTime = generationTime;
	}

	public HazardousSituationNotification withGenerationTime(String generationTime) {
		this.generationTime = generationTime;
		return this;
	}

	public String getEventExpiryTime() {
		return eventExpiryTime;
	}

	public void setEventExpiryTime(String validityDuration) {
		this.eventExpiryTime = validityDuration;
	}

	/**
	 * Although named after validity duration, it writes eventExpiryTime, the same field that
	 * setEventExpiryTime sets, and returns this.
	 */
	public HazardousSituationNotification withValidityDuration(String validityDuration) {
		this.eventExpiryTime = validityDuration;
		return this;
	}

}
