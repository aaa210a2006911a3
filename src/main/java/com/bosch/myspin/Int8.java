package com.bosch.myspin;

/**
 * Helper class to wrap a 8 Bit signed integer.
 */
public class Int8 {
    /**
     * 8 bit value. 
     */
    public byte value = 0;
    
    /**
     * Empty constructor
     */
    public Int8() {
        
    }
    
    /**
     * Standard constructor
     * @param value value to store
     */
    public Int8 (int value) {
        // The cast keeps only the low 8 bits. For example, 200 is stored as -56 and 256 as 0.
        this.value = (byte)value;
    }
    
    @Override
    public boolean equals(Object object) {
        return value == ((Int8)object).value;
    }
    
    @Override
    public int hashCode() {
        return Byte.valueOf(this.value).hashCode();
    }
    
    @Override
    public String toString() {
        return "Int8 ( " + value + " )";
    }
}
