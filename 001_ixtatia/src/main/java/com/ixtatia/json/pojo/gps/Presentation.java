package com.ixtatia.json.pojo.gps;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This pojo class is for the presentation to the gps packet
 *
 */
public class Presentation {

	/**
	 * Gson only reads or writes this field under the key "iconPriority"; it stays null when the
	 * key is absent.
	 */
	@SerializedName("iconPriority")
	@Expose
	private Integer iconPriority;

	/**
	 * 
	 * @return The iconPrioity
	 */
	public Integer getIconPriority() {
		return iconPriority;
	}

	/**
	 * 
	 * @param iconPriority
	 *            The iconPriority
	 */
	public void setIconPriority(Integer iconPriority) {
		this.iconPriority = iconPriority;
	}

}
