package com.torvatec.connride.feature.conhub.persistence

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.feature.conhub.persistence.dao.DeviceDao
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.standalone.KoinJavaComponent

/**
 * Database helper functions for ConHub devices.
 */
object ConHubDb {

    /**
     * Resolved lazily through Koin on first use, so the controller must be registered before any
     * call here.
     */
    private val controllerLazy = KoinJavaComponent.inject(ConHubDatabaseController::class.java)
    private val controller get() = controllerLazy.value
    private val DeviceDao get() = controller.database.deviceDao

    /**
     * Gets a device for a given MAC address.
     *
     * @see [DeviceDao.findDevice]
     */
    fun getDeviceByMac(macAddress: String, result: (ConHubDeviceEntity?) -> Unit) {
        // Calls return at once; the GlobalScope work is not tied to any caller and is not
        // cancelled with it.
        GlobalScope.launch(CoroutineDispatchers.io) {
            val device = DeviceDao.findDevice(macAddress)
            // The callback is posted back to the main dispatcher with whatever findDevice
            // returned.
            GlobalScope.launch(CoroutineDispatchers.main) { result(device) }
        }
    }

    /**
     * Inserts a new device or updates an existing device.
     *
     * @see [DeviceDao.resetDevice]
     */
    fun insertOrReplace(device: ConHubDeviceEntity) {
        GlobalScope.launch(CoroutineDispatchers.io) {
            DeviceDao.resetDevice(device)
        }
    }

    /**
     * Gets all the devices as a LiveData instance.
     *
     * @see [DeviceDao.getAllDevices]
     */
    fun getAllDevices() = DeviceDao.allDevices

    /**
     * Deletes a device.
     *
     * @see [DeviceDao.removeDevice]
     */
    fun remove(device: ConHubDeviceEntity) {
        // Status is cleared at once on the calling thread, before the row is deleted in the
        // background.
        device.removeStatus()
        GlobalScope.launch(CoroutineDispatchers.io) {
            DeviceDao.removeDevice(device.macAddress)
        }
    }
}
