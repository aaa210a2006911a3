/*
 * Defines the operations the facade forwards to the ConHub implementation: scan control, device
 * type names and ids, per-device settings looked up by MAC address, device and state LiveData, the
 * main fragment, and quick-settings loading. The find methods return null when the implementation
 * has no settings for that address.
 */
package com.torvatec.connride.feature.conhub.service

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.conhub.ConHubSettings
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudVisibilitySettings
import com.torvatec.connride.feature.conhub.controller.DeviceController
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment

@Suppress("unused")
interface ConHubService {

    fun refreshDevices()

    fun stopScanning()

    fun startScanning()

    fun getCradleName(): String

    fun getCradleTypeId(): String

    fun getHudName(): String

    fun getHudTypeId(): String

    fun getJacketName(): String

    fun getJacketTypeId(): String

    fun saveCradleSettings(macAddress: String, settings: CradleDeviceSettings)

    fun findCradleSettings(macAddress: String): CradleDeviceSettings?

    fun getStateLiveData(): LiveData<ConHubSettings>

    fun saveHudSettings(macAddress: String, settings: HudDeviceSettings)

    fun findHudSettings(macAddress: String): HudDeviceSettings?

    fun findJacketSettings(macAddress: String): HudVisibilitySettings?


    fun saveJacketSettings(macAddress: String, settings: HudVisibilitySettings)

    /**
     * Callers observe this for the device list instead of polling.
     */
    fun getDevicesLiveData(): LiveData<List<ConHubDeviceItem>>

    fun getMainFragment(): TabChildToolbarFragment

    /**
     * The controller, or null, is delivered through result rather than returned.
     */
    fun loadQuickSettings(macAddress: String, result: (DeviceController?) -> Unit)

    /**
     * Passes a status change for the device with this MAC address on to the implementation.
     */
    fun updateDeviceStatus(macAddress: String, status: ConHubDeviceStatus)

}
