/*
 * Pairs a latitude and a longitude coordinate, each created with its default in the constructor,
 * and compares, hashes and prints them as a value.
 */
package com.bosch.myspin;

public class WGSPosition {
	public WGSCoordinate latitude;
    public WGSCoordinate longitude;

	public WGSPosition() {
        this.latitude = new WGSCoordinate();
        this.longitude = new WGSCoordinate();
	}

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof WGSPosition))
            return false;

        WGSPosition other = (WGSPosition) obj;

        return this.latitude.equals(other.latitude) && this.longitude.equals(other.longitude);
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so a position and the one with latitude and longitude swapped get the
        // same hash, while equals still tells them apart.
        return this.latitude.hashCode() ^ this.longitude.hashCode();
    }

	public String toString() {
		String resultStr = "";
		resultStr = resultStr + "WGSPosition ( ";

		resultStr = resultStr + this.latitude.toString();
		resultStr = resultStr + this.longitude.toString();
        resultStr = resultStr + " )";
		return resultStr;
	}
}
