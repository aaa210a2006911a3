/*
 * Wraps an int value with a setter, value equality, a hash and a text form.
 */
package com.bosch.myspin;

public class UInt323 {

	public int value;

	public UInt323()
    {
        this.value = 0;
    }

    public UInt323(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {

        return this.value == ((UInt323) obj).value;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so the hash equals value.
        return Integer.valueOf(value).hashCode();
    }
	
	public String toString() {
		String resultStr = "";
		resultStr = resultStr + "UInt32 ( ";

		// Printed as a signed int, so a value with all 32 bits set shows as -1 rather than
		// 4294967295.
		resultStr = resultStr + this.value;
        resultStr = resultStr + " )";
		return resultStr;
	}
}
