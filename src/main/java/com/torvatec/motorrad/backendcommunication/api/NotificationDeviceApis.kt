/*
 * Registration of this device for push notifications: DeviceApi for customer accounts (with the
 * customer's token), LegacyDeviceApi for the others; the registrations are listed through
 * LegacyDeviceApi.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.core.devices.DeviceRegistrationRepository
import com.torvatec.motorrad.backendcommunication.models.devices.Device
import com.torvatec.motorrad.backendcommunication.models.devices.DeviceRegistrationRequest
import com.torvatec.motorrad.backendcommunication.models.devices.DeviceRegistrationResponse
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * The class holds no state and only groups two objects; both resolve the same
 * DeviceRegistrationRepository single, whose OAuth API is created with the default authorization
 * and whose device API with authorized = false.
 */
class NotificationDeviceApis {
    /**
     * Each call goes to the repository's WithOAuth method, so these registrations are bound to the
     * signed-in customer.
     */
    object DeviceApi : KoinComponent {
        private val repository: DeviceRegistrationRepository get() = get()

        suspend fun register(request: DeviceRegistrationRequest): DeviceRegistrationResponse = repository.registerDeviceWithOAuth(request)

        suspend fun update(request: DeviceRegistrationRequest): DeviceRegistrationResponse = repository.updateDeviceWithOAuth(request)

        /**
         * The registration to delete is named by its client id, not by a request object.
         */
        suspend fun unregister(clientId: String) = repository.deleteRegistrationWithOAuth(clientId)
    }

    /**
     * Each call goes to the repository's WithoutOAuth method.
     */
    object LegacyDeviceApi : KoinComponent {
        private val repository: DeviceRegistrationRepository get() = get()

        /**
         * Only this object lists registrations; DeviceApi offers no listing.
         */
        suspend fun getDevices(): List<Device> = repository.getRegistrationsWithoutOAuth()

        suspend fun register(request: DeviceRegistrationRequest): DeviceRegistrationResponse = repository.registerDeviceWithoutOAuth(request)

        suspend fun update(request: DeviceRegistrationRequest): DeviceRegistrationResponse = repository.updateDeviceWithoutOAuth(request)

        suspend fun unregister(clientId: String) = repository.deleteRegistrationWithoutOAuth(clientId)
    }
}
