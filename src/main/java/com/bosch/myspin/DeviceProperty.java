package com.bosch.myspin;

/**
 * The mySPIN device properties assigned to the vehicle unit.
 *
 */
public enum DeviceProperty {

    /** The type of the operating system. */
    OS_TYPE(CloudClientProperty.OS_TYPE),

    /** The version of the operating system of the device. */
    OS_VERSION(CloudClientProperty.OS_VERSION),

    /** The unique identifier of the assigned device. */
    DEVICE_UID(CloudClientProperty.DEVICE_UID),

    /** The model specifier of the assigned device. */
    DEVICE_MODEL(CloudClientProperty.DEVICE_MODEL),

    /** The manufacturer specifier of the assigned device. */
    DEVICE_MANUFACTURER(CloudClientProperty.DEVICE_MANUFACTURER);

    /**
     * Each constant is paired with the CloudClientProperty constant of the same name.
     */
    DeviceProperty(CloudClientProperty myCloudClientProperty) {
    }
}
