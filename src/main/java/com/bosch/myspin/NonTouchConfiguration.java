/*
 * Holds an area value and an index array, with equality and hash based on the area and the first
 * area-many indices.
 */
package com.bosch.myspin;

public class NonTouchConfiguration {
    
    public UInt83 area;
    public int[] indices;

    public NonTouchConfiguration() {
        area = new UInt83();
        indices = null;
    }
    
    @Override
    public boolean equals( Object obj ) {
        if( !(obj instanceof NonTouchConfiguration) ) {
            return false;
        }
        
        NonTouchConfiguration other = (NonTouchConfiguration) obj;
        // Compare
        boolean equal = this.area.equals( other.area );
        // The loop reads indices up to area's unsigned value, so both arrays need at least that
        // many entries; with area 0, indices may stay null. Example: area 2, {4,7} against {4,9}
        // is unequal at i=1.
        for( int i = 0; i < this.area.getUnsignedValue() && equal; ++i  ) {
            if( !equal || this.indices[ i ] != other.indices[ i ] ) {
                equal = false;
            } else {
                equal = true;
            }
        }
        return equal;

    }
    
    @Override
    public int hashCode() {
        int hash = this.area.hashCode();
        for( int i = 0; i < this.area.getUnsignedValue(); ++i ) {
            // With area hash h and indices {4,7}, the hash is (31*h+4)*31+7.
            hash = 31 * hash + this.indices[ i ];
        }
        return hash;
    }
    
    @Override
    public String toString() {
        return "NonTouchConfiguration ( " + area.toString() + " )";
    }

}
