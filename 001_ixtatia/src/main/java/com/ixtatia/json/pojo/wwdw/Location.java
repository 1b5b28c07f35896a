/*
 * Wraps one Gps, created in the constructor so getGps has a value before any setGps.
 */
package com.ixtatia.json.pojo.wwdw;

public class Location {

	private Gps gps;

	public Location() {
		gps = new Gps();
	}

	public Gps getGps() {
		return gps;
	}

	public void setGps(Gps gps) {
		this.gps = gps;
	}

}
