/*
 * Holds a WGS position as a latitude and a longitude DecimalPacket, with value equality and a hash
 * built from both.
 */
package com.bosch.myspin;

public class WGSPosition2 {

    public DecimalPacket latitude = new DecimalPacket();

    public DecimalPacket longitude = new DecimalPacket();

    public WGSPosition2() {
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WGSPosition2)) {
            return false;
        }
        WGSPosition2 wGSPosition2 = (WGSPosition2) obj;
        return this.latitude.equals(wGSPosition2.latitude) && this.longitude.equals(wGSPosition2.longitude);
    }

    @Override
    public int hashCode() {
        // Because XOR is symmetric, swapped latitude and longitude give the same hash, though
        // equals still tells them apart.
        return this.latitude.hashCode() ^ this.longitude.hashCode();
    }

    @Override
    public String toString() {
        return "WGSPosition ( " + this.latitude.toString() + this.longitude.toString() + " )";
    }
}
