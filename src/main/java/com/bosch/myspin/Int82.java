/*
 * Wraps one signed byte with value equality, a hash and a text form.
 */
package com.bosch.myspin;

public class Int82 {

    public byte value;

    public Int82()
    {
        this.value = 0;
    }

    /**
     * The int is narrowed to its low eight bits, so 200 is stored as -56 and toString prints -56.
     */
    public Int82(int value) {
        this.value = (byte)value;
    }

    @Override
    public boolean equals(Object obj) {

        return this.value == ((Int82) obj).value;
    }

    @Override
    public int hashCode() {
        return Integer.valueOf(value).hashCode();
    }
	
	public String toString() {
		String resultStr = "";
		resultStr = resultStr + "Int8 ( ";

		resultStr = resultStr + this.value;
        resultStr = resultStr + " )";
		return resultStr;
	}
}
