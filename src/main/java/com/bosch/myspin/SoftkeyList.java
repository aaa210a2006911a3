/*
 * Holds a count header and an array of softkey ids; equals and hashCode look only at as many ids
 * as the header's unsigned value gives, while toString shows only the header.
 */
package com.bosch.myspin;

/**
 * List of softkey ids.
 */
public class SoftkeyList {
    /**
     * Packet information.
     */
    public UInt8 header = new UInt8();
    
    /**
     * Packet information.
     */
    public int softkeyIds[] = null;

    @Override
    public boolean equals(Object object) {
        if ( !(object instanceof SoftkeyList)) { return false; }
        
        SoftkeyList aux = ((SoftkeyList) object);
        
        boolean retVal = this.header.equals(aux.header);
        // retVal is part of the loop condition, so comparison stops at the first mismatch.
        for (int index=0; index < this.header.getUnsignedValue() && retVal; ++index) {
           retVal &= this.softkeyIds[index] == aux.softkeyIds[index]; 
        }
        return retVal;
    }
    
    @Override
    public int hashCode() {
        int hash = this.header.hashCode();
        for (int index=0; this.softkeyIds != null && index < this.header.getUnsignedValue(); ++index) {
            // With header hash h and ids 2 and 5, the result is (31*h + 2)*31 + 5.
            hash = 31 * hash + this.softkeyIds[index];
        }
        return hash;
    }

    @Override
    public String toString() {
        return "SoftkeyList ( " +
		         this.header.toString() +
                 " )";
    }
}
