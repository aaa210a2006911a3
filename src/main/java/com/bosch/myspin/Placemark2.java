/*
 * Value holder of seven VehicleStatus fields, each created empty in the constructor and then
 * compared, hashed and printed field by field in the same fixed order.
 */
package com.bosch.myspin;

public class Placemark2 {
    
    public Placemark2() {
        status1 = new VehicleStatus();
        status2 = new VehicleStatus();
        status3 = new VehicleStatus();
        status4 = new VehicleStatus();
        status5 = new VehicleStatus();
        status6 = new VehicleStatus();
        status7 = new VehicleStatus();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Placemark2)) {
            return false;
        }
        
        Placemark2 other = (Placemark2) obj;
        
        // The && chain stops comparing at the first field that differs and returns false.
        boolean sameValues = true;
        sameValues = sameValues && status1.equals(other.status1);
        sameValues = sameValues && status2.equals(other.status2);
        sameValues = sameValues && status3.equals(other.status3);
        sameValues = sameValues && status4.equals(other.status4);
        sameValues = sameValues && status5.equals(other.status5);
        sameValues = sameValues && status6.equals(other.status6);
        sameValues = sameValues && status7.equals(other.status7);
        
        return sameValues;
    }
    
    @Override
    public int hashCode() {
        // XOR of the seven field hashes; two fields with equal hashes cancel out, so two statuses
        // with hash 5 add 0 to the result.
        int hash = 0;
        hash ^= status1.hashCode();
        hash ^= status2.hashCode();
        hash ^= status3.hashCode();
        hash ^= status4.hashCode();
        hash ^= status5.hashCode();
        hash ^= status6.hashCode();
        hash ^= status7.hashCode();
        return hash;
    }
    
    @Override
    public String toString() {
        // The field texts are joined with no separator between them.
        String result = "Placemark ( ";
        result += status1.toString();
        result += status2.toString();
        result += status3.toString();
        result += status4.toString();
        result += status5.toString();
        result += status6.toString();
        result += status7.toString();
        result += " )";
        return result;
    }
    
    public VehicleStatus status1;
    public VehicleStatus status2;
    public VehicleStatus status3;
    public VehicleStatus status4;
    public VehicleStatus status5;
    public VehicleStatus status6;
    public VehicleStatus status7;
}
