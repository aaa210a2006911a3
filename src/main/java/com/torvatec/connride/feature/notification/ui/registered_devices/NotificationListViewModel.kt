/*
 * The view model that the subscribed-devices screen reads, declared nowhere: written from its two
 * callers. SubscribedDevicesNotificationListViewModelImpl implements the list, loading, login,
 * permission and unregister members; SubscribedDevicesScreen reads them under its own names
 * (devices, areDevicesUpToDate, areNotificationsEnabled, isUIBlocked, shouldShowLoadingIndication,
 * removeDevice and the logged-out actions), which stand here on the implemented members. Each flow
 * the screen collects is taken once, so that a recomposition keeps collecting the same flow.
 */
package com.torvatec.connride.feature.notification.ui.registered_devices

import androidx.lifecycle.ViewModel
import com.torvatec.motorrad.backendcommunication.models.devices.Device
import kotlinx.coroutines.flow.Flow

abstract class NotificationListViewModel : ViewModel() {

    /** This phone's own registration. */
    abstract fun getSelectedDevice(): Flow<Device?>

    /** The other devices registered for the account; null when they could not be fetched. */
    abstract fun getDevices(): Flow<List<Device>?>

    abstract fun getLoading(): Flow<Boolean>

    /** Whether the rider is logged in, so that the account's devices can be listed. */
    abstract fun getLoginStatus(): Flow<Boolean>

    abstract fun getPermissionGranted(): Flow<Boolean>

    /** Asks for the login page. */
    abstract fun requestRefresh()

    /** Asks for the registration's market picker. */
    abstract fun requestPermission()

    abstract fun unregisterDevice(device: Device, index: Int)

    internal val deviceList: Flow<List<Device>?> by lazy { getDevices() }

    /** The list is up to date only for a logged-in rider; otherwise the screen offers the login. */
    val areDevicesUpToDate: Flow<Boolean> by lazy { getLoginStatus() }

    val areNotificationsEnabled: Flow<Boolean> by lazy { getPermissionGranted() }

    /** This phone's entry, shown above the list. */
    val isUIBlocked: Flow<Device?> by lazy { getSelectedDevice() }

    val shouldShowLoadingIndication: Flow<Boolean> by lazy { getLoading() }

    fun removeDevice(device: Device, position: Int) = unregisterDevice(device, position)

    fun onLoggedOutButtonClick() = requestRefresh()

    fun onLoggedOutLinkClick() = requestPermission()
}

/** The screen's name for [NotificationListViewModel.getDevices] (a member of that name would clash with it). */
val NotificationListViewModel.devices: Flow<List<Device>?>
    get() = deviceList
