package com.bosch.myspin;

/**
 * Helper class to store the a key and a value string as a packet string object.
 */
public class KeyValue {
    /** Key of the key value pair. */
    public PacketString key = new PacketString();
    
    /** Value of the key value pair. */
    public PacketString value = new PacketString();
    
    @Override
    public boolean equals(final Object object) {
        if (! (object instanceof KeyValue)) { return false; }
        
        KeyValue aux = ((KeyValue) object);
        
        // Both key and value must match. instanceof rejects null and other types.
        return this.key.equals(aux.key)
               && this.value.equals(aux.value);
    }
    
    @Override
    public int hashCode() {
        // XOR makes a pair and its swapped pair hash alike, although they are not equal.
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public String toString() {
        return "KeyValue ( " +
                this.key.toString() +
                this.value.toString() +
                " )";
    }
}
