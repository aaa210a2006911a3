package com.torvatec.connride.feature.conhub.adapter

/**
 * The type of devices contained in a device list.
 */
enum class DeviceAdapterType {

    /**
     * Newly scanned devices.
     */
    SCANNED,
    /**
     * Currently connected devices.
     */
    CONNECTED,

    /**
     * Previously paired devices, including those currently connecting.
     */
    PAIRED
}
