/*
 * Forwards each device-registration call unchanged to one of two APIs: the OAuth-backed API or the
 * plain one, chosen by which method is called. It holds no state of its own, so methods can be
 * called in any order. Only the non-OAuth side offers listing.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.devices

import com.torvatec.motorrad.backendcommunication.internal.network.api.DeviceApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.OAuthDeviceApi
import com.torvatec.motorrad.backendcommunication.models.devices.DeviceRegistrationRequest

/**
 * repository for device registrations
 * @see OAuthDeviceApi
 * @see DeviceApi
 */
internal class DeviceRegistrationRepository(
    private val apiWithOAuth: OAuthDeviceApi,
    private val apiWithoutOAuth: DeviceApi,
) {
    /**
     * If the response has no device list, an empty list is returned. Null entries are dropped, so
     * callers always get a non-null list of non-null items.
     */
    suspend fun getRegistrationsWithoutOAuth() =
        apiWithoutOAuth.getRegistrations().devices?.filterNotNull() ?: emptyList()

    suspend fun deleteRegistrationWithoutOAuth(registrationId: String) {
        apiWithoutOAuth.deleteRegistration(registrationId)
    }

    suspend fun registerDeviceWithoutOAuth(registerDeviceRequest: DeviceRegistrationRequest) =
        apiWithoutOAuth.registerDevice(registerDeviceRequest)

    suspend fun updateDeviceWithoutOAuth(updateDeviceRequest: DeviceRegistrationRequest) =
        apiWithoutOAuth.updateDevice(updateDeviceRequest)

    /**
     * The OAuth methods mirror the non-OAuth ones, but there is no OAuth list call. Callers that
     * need existing registrations must use getRegistrationsWithoutOAuth.
     */
    suspend fun deleteRegistrationWithOAuth(registrationId: String) {
        apiWithOAuth.deleteRegistration(registrationId)
    }

    suspend fun registerDeviceWithOAuth(registerDeviceRequest: DeviceRegistrationRequest) =
        apiWithOAuth.registerDevice(registerDeviceRequest)

    suspend fun updateDeviceWithOAuth(updateDeviceRequest: DeviceRegistrationRequest) =
        apiWithOAuth.updateDevice(updateDeviceRequest)
}
