/*
 * Holds a header and an array of touch points whose meaningful length comes from the header's
 * count.
 */
package com.bosch.myspin;

/**
 * List of touch points.
 */
public class TouchList {

	public ExtraInfo header = new ExtraInfo();

	public TouchPoint[] points = null;


	/** {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TouchList == false) {
			return false;
		}
		TouchList list_object = (TouchList) obj;

		boolean are_same = true;
		are_same = header.equals(list_object.header);
		// Compares only the first getCount() points and stops at the first mismatch; both arrays
		// must be at least that long.
		for (int counter = 0; counter < header.getCount() && are_same; counter++) {
			if (are_same) {
				are_same = points[counter].equals(list_object.points[counter]);
			} else {
				are_same = false;
			}
		}

		return are_same;
	}

	/** {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		int hash = header.hashCode();
		for (int counter = 0; counter < header.getCount(); counter++) {
			hash = 31 * hash + points[counter].hashCode();
		}
		return hash;
	}

	/** {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Prints the header only, not the points.
		return "TouchList ( " + header.toString() + " )";
	}
}
