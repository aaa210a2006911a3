/*
 * Loads this account's notification registrations and splits them into this phone's own entry and
 * the other devices, exposing both, along with loading and permission state, as flows for the UI.
 * Construction starts a fetch and a permission check, and the check may enable registration and
 * fetch again. Refresh and permission requests are one-shot events that the UI collects from
 * buffered shared flows. Unregistering turns loading on, and a successful call refetches, which
 * turns it off again.
 */
package com.torvatec.connride.feature.notification.ui.registered_devices

import android.os.Build
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.notification.data.NotificationRegistrationRepository
import com.torvatec.connride.feature.notification.domain.RegisterDeviceUseCase
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.extensions.createLogger
import com.torvatec.motorrad.backendcommunication.models.devices.Device
import java.util.logging.Logger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class SubscribedDevicesNotificationListViewModelImpl(
    private val loginStatusUseCase: LoginStatusUseCase,
    private val registerDeviceUseCase: RegisterDeviceUseCase,
    private val repository: NotificationRegistrationRepository,
) : NotificationListViewModel() {
    private val logger: Logger by createLogger("SubscribedDevicesNotificationListViewModelImpl")

    /**
     * Null means the fetch failed, which keeps it distinct from an empty list of other devices.
     */
    private val devices = MutableStateFlow<MutableList<Device>?>(null)
    private val selectedDevice = MutableStateFlow<Device?>(null)
    private val loading = MutableStateFlow(true)
    private val permissionGranted = MutableStateFlow(true)
    /**
     * With one extra buffer slot and DROP_OLDEST, tryEmit never suspends or fails, and rapid
     * repeated requests collapse into the latest one.
     */
    private val refreshEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val refreshRequests: Flow<Unit> = refreshEvents
    private val permissionRequestsEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val permissionRequests: Flow<Unit> = permissionRequestsEvents

    init {
        fetchSubscribedDevices()
        checkForNotificationPermission()
    }

    private fun fetchSubscribedDevices() {
        viewModelScope.launch {
            val result = repository.getRegistrations()
            result.onSuccess {
                logger.info("fetchSubscribedDevices successful: $it")
                val clientId = getClientId()
                // The entry whose clientId matches this phone becomes the selected device, marked
                // selfRegistered; it is null if this phone is absent from the list.
                val selected = it.find { device -> clientId == device.clientId }?.copy(selfRegistered = true)
                logger.info("clientId: $clientId, clientId found in list: ${it.any { device -> device.clientId == clientId }}")
                // Every entry is tagged by comparing clientIds, and self entries are then dropped.
                // For registrations A and B, where B matches this phone, devices becomes [A] and
                // selected becomes B.
                devices.tryEmit(
                    it
                        .map { device -> device.copy(selfRegistered = clientId == device.clientId) }
                        .filter { device -> device.selfRegistered == false }
                        .toMutableList()
                )
                selectedDevice.tryEmit(selected)
                loading.tryEmit(false)
            }
            result.onFailure {
                logger.info("fetchSubscribedDevices failed because of $it")
                devices.tryEmit(null)
                // The list stays null, but a selected device is built from the locally stored
                // client id, name and last token, so this phone can still be shown.
                selectedDevice.tryEmit(
                    Device(
                        clientId = getClientId(),
                        deviceName = repository.getDeviceName(),
                        token = repository.getLastToken(),
                    )
                )
                loading.tryEmit(false)
            }
        }
    }

    fun checkForNotificationPermission() {
        // Below Android 13 there is no runtime notification permission, so it is reported as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = PermissionsUtil.Permission.NOTIFICATIONS.isGranted()
            if (granted) {
                viewModelScope.launch {
                    // Only an unregistered phone triggers enabling and a refetch, so that the
                    // refreshed list includes the new registration.
                    if (!repository.isRegistered()) {
                        registerDeviceUseCase.setRegistrationEnabled()
                        fetchSubscribedDevices()
                    }
                }
            } else {
                viewModelScope.launch { registerDeviceUseCase.setRegistrationEnabled(false) }
            }
            permissionGranted.tryEmit(granted)
        } else {
            permissionGranted.tryEmit(true)
        }
    }

    /**
     * Falls back to an empty string when the repository has no client id.
     */
    suspend fun getClientId(): String = repository.getClientId() ?: ""

    override fun getSelectedDevice(): Flow<Device?> = selectedDevice.asStateFlow()

    override fun getDevices(): Flow<List<Device>?> = devices.asStateFlow()

    override fun getLoading(): Flow<Boolean> = loading.asStateFlow()

    override fun getLoginStatus(): Flow<Boolean> = loginStatusUseCase.observeLoginStatus().map {
        it == LoginStatusUseCase.LoginStatus.LOGGED_IN || it == LoginStatusUseCase.LoginStatus.NEEDS_REFRESH
    }

    override fun getPermissionGranted(): Flow<Boolean> = permissionGranted.asStateFlow()

    override fun requestRefresh() {
        refreshEvents.tryEmit(Unit)
    }

    override fun requestPermission() {
        permissionRequestsEvents.tryEmit(Unit)
    }

    override fun unregisterDevice(
        device: Device,
        index: Int,
    ) {
        // Loading is set before the network call. On success it stays true until the refetch emits
        // false, and on failure it is reset right away.
        loading.tryEmit(true)
        viewModelScope.launch {
            val result = repository.unregisterDevice(device)

            result.onSuccess {
                fetchSubscribedDevices()
                logger.warning("Successfully deleted item")
            }
            result.onFailure {
                loading.tryEmit(false)
                logger.warning("Couldn't delete the device because of $it")
            }
        }
    }
}
