/*
 * Holds an immutable latitude and longitude pair whose equals and hashCode both work on the two
 * doubles, so equal points share a hash and collections can find them by value.
 */
package com.ixtatia.json.pojo;

/**
 * A latitude/longitude pair with value equality, so lists of points can be searched with contains.
 */
public class GPSPoint {

	private final double latitude;
	private final double longitude;

	public GPSPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public int hashCode() {
		// Folds the two hashes as 31 times the latitude hash plus the longitude hash, so points
		// that are equal always hash alike.
		return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		GPSPoint other = (GPSPoint) obj;
		// Double.compare rather than == makes NaN equal to itself and 0.0 differ from -0.0, the
		// same rules Double.hashCode follows.
		return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public String toString() {
		return "GPSPoint [latitude=" + latitude + ", longitude=" + longitude + "]";
	}

}
