/*
 * Pairs a cause code with a sub-cause code, both boxed Integers that stay null when their JSON key
 * is missing, and defines named int constants for cause code values. Gson skips static fields by
 * default, so the constants never appear in output. Unlike the other beans here, the class is not
 * Serializable.
 */
package com.ixtatia.json.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Situation {
	public final static int TPS_CAUSECODE_IDLE = 0;
	public final static int TPS_CAUSECODE_EMERGENCYBRAKING = 15;
	public final static int TPS_CAUSECODE_BREAKDOWNVEHICLE = 1;
	public final static int TPS_CAUSECODE_VEHICLEACCIDENT = 5;
    public final static int TPS_CAUSECODE_HAZARDLIGHTS = 14;
	public final static int TPS_CAUSECODE_HEAVYRAIN = 18;
	public final static int TPS_CAUSECODE_SLIPPERYROAD = 16;
	public final static int TPS_CAUSECODE_FOG = 6;
	public final static int TPS_CAUSECODE_GENERALWARNING = 7;
	public final static int TPS_CAUSECODE_CROSSWIND = 8;
	
	@SerializedName("subCauseCode")
	@Expose
	private Integer subCauseCode;
	@SerializedName("causeCode")
	@Expose
	private Integer causeCode;
	
	public Integer getSubCauseCode() {
		return subCauseCode;
	}
	public void setSubCauseCode(Integer subCauseCode) {
		this.subCauseCode = subCauseCode;
	}
	public Integer getCauseCode() {
		return causeCode;
	}
	public void setCauseCode(Integer causeCode) {
		this.causeCode = causeCode;
	}

}
