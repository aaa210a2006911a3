/*
 * Registration of this device for push notifications: DeviceApi for customer accounts (with the
 * customer's token), LegacyDeviceApi for the others.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.network.api.DeviceRestApi
import com.torvatec.motorrad.backendcommunication.models.devices.Device
import com.torvatec.motorrad.backendcommunication.models.devices.DeviceRegistrationRequest
import com.torvatec.motorrad.backendcommunication.models.devices.DeviceRegistrationResponse
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class NotificationDeviceApis {
    abstract class Devices(private val prefix: String, private val apiName: String) : KoinComponent {
        private val api: DeviceRestApi get() = get(apiName)

        suspend fun getDevices(): List<Device> = api.getRegistrations(prefix).devices.orEmpty().filterNotNull()

        suspend fun register(request: DeviceRegistrationRequest): DeviceRegistrationResponse = api.registerDevice(prefix, request)

        suspend fun update(request: DeviceRegistrationRequest): DeviceRegistrationResponse = api.updateDevice(prefix, request)

        suspend fun unregister(clientId: String) {
            val response = api.deleteRegistration(prefix, clientId)
            if (!response.isSuccessful) throw retrofit2.HttpException(response)
        }
    }

    object DeviceApi : Devices("devices", "OAuthDeviceApi")

    object LegacyDeviceApi : Devices("legacy/devices", "DeviceApi")
}
