/*
 * Pairs a rectangle geometry with a data header and raw data, and compares and hashes the data
 * only up to dataHeader.value bytes.
 */
package com.bosch.myspin;

public class FrameRegion
{

    public Rectangle geometry;

    public UInt32Value dataHeader;

    /**
     * Must hold at least dataHeader.value bytes when that value is positive, because equals and
     * hashCode index it directly; bytes past that count are ignored.
     */
    public byte[] data;

    public FrameRegion() {
        geometry = new Rectangle();
        dataHeader = new UInt32Value();
        data = null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FrameRegion))
            return false;

        FrameRegion other = (FrameRegion) o;
        boolean result = true;
        result &= geometry.equals(other.geometry);
        result = result && dataHeader.equals(other.dataHeader);
        for (int i = 0; i < dataHeader.value && result; ++i)
            result &= data[i] == other.data[i];

        return result;
    }

    @Override
    public int hashCode() {
        int hash = geometry.hashCode() ^ dataHeader.hashCode();
        // Folds the counted bytes in with a factor of 31, over the same range that equals
        // compares.
        for (int i = 0; i < dataHeader.value; ++i)
            hash = 31 * hash + data[i];
        return hash;
    }

    @Override
    public String toString() {
        return "FrameRectangle ( " + geometry.toString() + dataHeader.toString() + " )";
    }
}
