/*
 * Describes where a situation happens: one reference position and a list of approach traces. Gson
 * maps approachTraces to a JSON array of arrays, with each inner array being one trace made of
 * ApproachTrace entries. Both fields stay null until set or read, and the with-methods return this
 * so a Location can be built in one chained expression.
 */
package com.ixtatia.json.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Location implements Serializable {

	@SerializedName("referencePosition")
	@Expose
	private ReferencePosition referencePosition;
	/**
	 * The outer list has one entry per trace; the inner lists keep the element order of the JSON
	 * array.
	 */
	@SerializedName("approachTraces")
	@Expose
	private List<List<ApproachTrace>> approachTraces = null;
	private static final long serialVersionUID = -2570440083374278068L;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public Location() {
	}

	public Location(ReferencePosition referencePosition, List<List<ApproachTrace>> approachTraces) {
		super();
		this.referencePosition = referencePosition;
		this.approachTraces = approachTraces;
	}

	public ReferencePosition getReferencePosition() {
		return referencePosition;
	}

	public void setReferencePosition(ReferencePosition referencePosition) {
		this.referencePosition = referencePosition;
	}

	public Location withReferencePosition(ReferencePosition referencePosition) {
		this.referencePosition = referencePosition;
		return this;
	}

	public List<List<ApproachTrace>> getApproachTraces() {
		return approachTraces;
	}

	public void setApproachTraces(List<List<ApproachTrace>> approachTraces) {
		this.approachTraces = approachTraces;
	}

	public Location withApproachTraces(List<List<ApproachTrace>> approachTraces) {
		this.approachTraces = approachTraces;
		return this;
	}

}
