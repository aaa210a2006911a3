/*
 * Maps each client property the SDK reports to its matching thrift property type, so callers can
 * pass the thrift value on through getType.
 */
package com.bosch.myspin;

import com.bosch.softtec.cloud.thrift.common.nightling.autoreg.TClientPropertyType;

public enum CloudClientProperty {
    OS_TYPE(TClientPropertyType.OS_TYPE),

    OS_VERSION(TClientPropertyType.OS_VERSION),

    DEVICE_UID(TClientPropertyType.DEVICE_UID),

    DEVICE_MODEL(TClientPropertyType.DEVICE_MODEL),

    DEVICE_MANUFACTURER(TClientPropertyType.DEVICE_MANUFACTURER);

    /**
     * Set once by the constructor, and each constant holds a different thrift value.
     */
    private final TClientPropertyType type;

    CloudClientProperty(TClientPropertyType type) {
        this.type = type;
    }

    /**
     * Returns the property type as a thrift enum.
     */
    public TClientPropertyType getType() {
        return this.type;
    }
}
