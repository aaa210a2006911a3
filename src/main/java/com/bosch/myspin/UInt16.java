/*
 * Holds a 16-bit value in a signed short and exposes it as unsigned through getValue.
 */
package com.bosch.myspin;

public class UInt16 {
    public UInt16() {
        this.value = 0;
    }

    public UInt16(int value) {
        // The cast keeps the low 16 bits, so 70000 is stored as 4464.
        this.value = (short) value;
    }

    public int getValue() {
        // Masking undoes sign extension, so a stored -1 returns 65535.
        return this.value & 0xffff;
    }

    public void setValue(int value) {
        this.value = (short) value;
    }

    public short value;

    @Override
    public boolean equals(Object _that) {
        UInt16 that = (UInt16) _that;
        return this.value == that.value;
    }

    @Override
    public int hashCode() {
        return Short.valueOf(this.value).hashCode();
    }

    @Override
    public String toString() {
        return "UInt16 ( " +
                this.value +
                " )";
    }
}
