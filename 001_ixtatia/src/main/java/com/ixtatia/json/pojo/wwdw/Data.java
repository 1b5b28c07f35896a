/*
 * Plain holder for one drive record: a drive id, unique id, event, generation time and tag list,
 * all as strings, each read and replaced through its own getter and setter.
 */
package com.ixtatia.json.pojo.wwdw;

import java.util.List;

public class Data {

	private String driveId;

	private String uniqueId;

	private String event;

	private String timeGenerated;

	/**
	 * Tags stay null, not an empty list, until setTags stores the list it is given, so callers of
	 * getTags must handle null.
	 */
	private List<String> tags = null;

	public String getDriveId() {
		return driveId;
	}

	public void setDriveId(String driveId) {
		this.driveId = driveId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getTimeGenerated() {
		return timeGenerated;
	}

	public void setTimeGenerated(String timeGenerated) {
		this.timeGenerated = timeGenerated;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

}
