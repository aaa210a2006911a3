/*
 * Stores a 16-bit value in a short and exposes it unsigned through getValue; for example, a stored
 * -1 reads back as 65535.
 */
package com.bosch.myspin;

public class UInt163 {

	public short value;

	public UInt163() {
		value = (short) 0;
	}

        public UInt163(int value) {
            // Keeps only the low 16 bits, so 70000 is stored as 4464.
            this.value = (short) value;
        }

        public int getValue() {
            return value & 0xFFFF;
        }

        public void setValue(int value) {
            this.value = (short) value;
        }

        @Override
	public boolean equals(Object o) {
		UInt163 other = (UInt163) o;
		boolean result = true;
		result &= (value == other.value);
		return result;
	}

        @Override
	public int hashCode() {
		return Short.valueOf(value).hashCode();
	}

        @Override
	public String toString() {
		return "UInt16 ( " + value + " )";
	}

}
