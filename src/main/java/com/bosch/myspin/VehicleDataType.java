package com.bosch.myspin;

/**
 * Class for a Vehicle data type.
 */
public class VehicleDataType {

    /**
     * Member for the key of the vehicle data item.
     */
    private long key;
    /**
     * Member holding information if the data item is urgent or not.
     */
    private boolean urgent;

    /**
     * @param dataType the key of the vehicle data item
     * @param withUrgency whether the data item is urgent
     */
    public VehicleDataType(final long dataType, final boolean withUrgency) {
        key = dataType;
        urgent = withUrgency;
    }

    /**
     * Getter for the key of the vehicle data item.
     *
     * @return the key
     */
    public long getKey() {
        return key;
    }


    /**
     * Getter for the urgent state of the vehicle data item.
     *
     * @return true if urgent
     */
    public boolean isUrgent() {
        return urgent;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VehicleDataType)) {
            return false;
        }
        VehicleDataType dataType = (VehicleDataType) obj;
        return (dataType.key == this.key && dataType.urgent == this.urgent);
    }

    @Override
    public int hashCode() {
        int hash = Long.valueOf(key).hashCode();
        if (!urgent) {
            hash = ~hash;
        }
        return hash;
    }

    @Override
    public String toString() {
        return "VehicleDataType [mKey=" + key + ", mUrgent=" + urgent + "]";
    }

}
