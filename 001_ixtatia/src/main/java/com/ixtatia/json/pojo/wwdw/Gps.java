package com.ixtatia.json.pojo.wwdw;

/**
 * Position of a wrong-way-driver warning.
 */
public class Gps {

	/**
	 * Without accessors, these fields can be reached only by reflection, such as Gson.
	 */
	private double latitude;

	private double longitude;

}
