/*
 * Mutable wrapper around a 32-bit int, compared and hashed by that value.
 */
package com.bosch.myspin;

public class UInt32 {
    public UInt32() {
        this.value = 0;
    }

    public UInt32(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Stored as a signed int, so 2^32 - 1 set here appears as -1 when read directly.
     */
    public int value;

    @Override
    public boolean equals(Object _that) {
        UInt32 that = (UInt32) _that;
        return this.value == that.value;
    }

    @Override
    public int hashCode() {
        return Integer.valueOf(this.value).hashCode();
    }

    @Override
    public String toString() {
        return "UInt32 ( " +
                this.value +
                " )";
    }
}
