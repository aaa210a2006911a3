package com.torvatec.connride.feature.conhub.persistence.dao

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import org.koin.standalone.KoinComponent

abstract class DeviceDao : KoinComponent {

    /**
     * Calls observeDevices on every read, so each access yields a new LiveData rather than a
     * cached one.
     */
    val allDevices: LiveData<List<ConHubDeviceEntity>> get() = observeDevices()

    /**
     * Saves first, then returns an equal copy. Status, id and flag live in maps keyed by MAC, so
     * the copy shares them.
     */
    fun resetDevice(device: ConHubDeviceEntity): ConHubDeviceEntity {
        saveDevice(device)
        return device.copy(macAddress = device.macAddress)
    }

    /**
     * Retrieves all devices from the database.
     */
    protected abstract fun observeDevices(): LiveData<List<ConHubDeviceEntity>>

    protected abstract fun saveDevice(device: ConHubDeviceEntity)

    /**
     * Finds a device with the specified MAC address.
     *
     * @param macAddress The MAC address of the device to find.
     * @return The device item found, or null.
     */
    abstract fun findDevice(macAddress: String): ConHubDeviceEntity?


    /**
     * Removes the device with the specified MAC address.
     *
     * @param macAddress The MAC address of the device to remove.
     */
    abstract fun removeDevice(macAddress: String)
}
