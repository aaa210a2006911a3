/*
 * Holds a count and an array of touch points; only the first count entries take part in equality
 * and hashing.
 */
package com.bosch.myspin;

public class TouchList {

    /**
     * Number of touch points in touchPoints array
     */
    public UInt8 count = new UInt8();

    /**
     * Information about touch events
     */
    public TouchPoint[] touchPoints = null;


    @Override
    public boolean equals(Object pOther) {
        if (!(pOther instanceof TouchList)) {
            return false;
        }
        TouchList tl = (TouchList) pOther;
        boolean result = this.count.equals(tl.count);
        // After the counts match, the points are compared pairwise up to count, stopping at the
        // first unequal pair. Both arrays must hold at least count non-null entries.
        for (int i = 0; i < this.count.getUnsignedValue() && result; i++) {
            if (result && this.touchPoints[i].equals(tl.touchPoints[i])) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses only the first count entries of touchPoints, matching equals.
        int result = count.hashCode();
        for (int i = 0; i < count.getUnsignedValue(); i++) {
            result = 31 * result + touchPoints[i].hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        // Only the count is printed, not the touch points.
        return ("TouchList ( " + count.toString() + " )");
    }
}
