/*
 * Wraps an int value with value equality, hashing and a text form; equality compares only the
 * stored int.
 */
package com.bosch.myspin;

public class UInt322
{
    public int value;

    public UInt322() {
        value = 0;
    }

    public UInt322(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        UInt322 other = (UInt322) o;
        boolean result = true;
        result &= (value == other.value);
        return result;
    }

    @Override
    public int hashCode() {
        // Integer's hash is the value itself, so equal values hash equally.
        return Integer.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return "UInt32 ( " + value + " )";
    }
}
