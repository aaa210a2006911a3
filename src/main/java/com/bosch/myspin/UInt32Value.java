/*
 * Mutable holder of one signed Java int, starting at 0, with value-based equals, hashCode and
 * toString.
 */
package com.bosch.myspin;

public class UInt32Value {

	public int value;

	public UInt32Value() {
		value = 0;
	}

	public void setValue(int v) {
		this.value = v;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UInt32Value)) {
			return false;
		}
		UInt32Value other = (UInt32Value)obj;
		return value == other.value;
	}

	@Override
	public int hashCode() {
		return Integer.valueOf(value).hashCode();
	}

	@Override
	public String toString() {
		return "UInt32 ( " + value + " )";
	}

}
