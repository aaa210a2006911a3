/*
 * Wraps one byte, exposing its signed form through value and its unsigned form through
 * getUnsignedValue.
 */
package com.bosch.myspin;

public class UInt83 {

	public byte value;

	public UInt83()
    {
        this.value = 0;
    }

    public UInt83(int value) {
        this.value = (byte)value;
    }

    public int getUnsignedValue() {
        // Masking with 0xFF maps the signed byte to 0..255, so a stored -56 returns 200.
        return this.value & 0xFF;
    }

    public void setValue(int value) {
        this.value = (byte) value;
    }

    @Override
    public boolean equals(Object obj) {

        return this.value == ((UInt83) obj).value;
    }

    @Override
    public int hashCode() {
        return Integer.valueOf(value).hashCode();
    }
	
	public String toString() {
		String resultStr = "";
		resultStr = resultStr + "UInt8 ( ";

		// Prints the signed byte, so 200 set through setValue shows as -56.
		resultStr = resultStr + this.value;
        resultStr = resultStr + " )";
		return resultStr;
	}
}
