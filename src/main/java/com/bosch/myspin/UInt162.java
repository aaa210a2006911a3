/*
 * Holds an unsigned 16-bit value in a signed short. getValue masks it into 0..65535, and setValue
 * keeps only the low 16 bits. For example, setValue(65535) stores -1, and getValue then returns
 * 65535.
 */
package com.bosch.myspin;

public class UInt162 {
   
    public short value;
    
    public UInt162() {
        value = 0;
    }
    
    public int getValue() {
        return value & 0xFFFF;
    }
    
    public void setValue(int val) {
        value = (short) val;
    }
    
    @Override
    public boolean equals( Object obj ) {
        UInt162 other = (UInt162) obj;
        return this.value == other.value;
    }
    
    @Override
    public int hashCode() {
        return Short.valueOf( this.value ).hashCode();
    }
    
    @Override
    public String toString() {
        // Prints the raw signed short, so a value of 65535 shows as -1.
        return "UInt16" + " ( " + value + " )";
    }

}
