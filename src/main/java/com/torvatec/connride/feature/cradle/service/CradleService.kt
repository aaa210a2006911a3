/*
 * Contract for cradle operations, implemented by CradleServiceImpl and obtained through Koin.
 * CradleFacade resolves it only when the cradle feature is enabled and returns false or null
 * defaults otherwise. Members cover state queries, settings writes, device actions, a
 * debug-fragment factory, and key and firmware handling.
 */
package com.torvatec.connride.feature.cradle.service

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.KeyEvent

import androidx.lifecycle.LiveData

import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.ui.tabfragment.TabChildFragment

interface CradleService {

    // --- State & Connectivity ---
    val connectionState: LiveData<Boolean>

    fun isCradleConnected(): Boolean

    fun isBleReady(): Boolean

    fun isBleConnectionEnabled(): Boolean

    fun isLinInputAvailable(): Boolean

    fun isCradleCharging(): Boolean

    fun isCradleModeEnabled(): Boolean
    fun disableCradleMode()

    fun setCradleMode(enabled: Boolean)
    // --- UI & Icons ---
    val icon: Drawable?
    val activeIcon: Drawable?

    // --- Bike Entity ---
    var bikeEntity: Bike?

    // --- BLE & Service Details ---
    fun setBleEnabled(enabled: Boolean)
    fun setCradleEnabled(enabled: Boolean)
    val lastDeviceAddress: String?
    val firmwareVersion: String?
    val supportedServiceUuids: List<String>

    // --- Actions ---
    fun pairDevice(bluetoothDevice: BluetoothDevice)
    fun disconnect()
    fun clearCache()
    fun applyDefaultSettings()
    /**
     * In CradleServiceImpl, enforceNavigation set to true first releases the orientation
     * suppression before the activity starts.
     */
    fun launchCradleActivity(context: Context, enforceNavigation: Boolean)

    // --- Factories ---
    fun createDebugFragment(): TabChildFragment

    // --- Event & Firmware Handling ---
    fun handleKeyEvent(event: KeyEvent): Boolean
    /**
     * CradleServiceImpl compares the hardware version here and treats a missing one as "0.0.0".
     */
    fun isFirmwareOutdated(): Boolean
    fun resetFirmwareState()

    // --- Screen Active / Locked ---
    fun setOrientationLocked(locked: Boolean)

}
