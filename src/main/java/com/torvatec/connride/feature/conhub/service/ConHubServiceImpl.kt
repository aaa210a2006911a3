/*
 * Implements ConHubService by delegating almost every call to BleConnectionController or
 * QuickSettingsFragmentHelper. Type names and ids come from ConHubDeviceType, so they match the
 * enum's resources and constant names. Beyond resolving resources, it keeps no state of its own,
 * so repeated calls see whatever the controller currently holds.
 */
package com.torvatec.connride.feature.conhub.service

import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.conhub.ConHubSettings
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.main.ConHubMainFragment
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudVisibilitySettings
import com.torvatec.connride.feature.conhub.quicksettings.QuickSettingsFragmentHelper
import com.torvatec.connride.feature.conhub.controller.DeviceController
import kotlin.ExperimentalUnsignedTypes
import org.koin.standalone.KoinComponent

/**
 * Implementation of [ConHubService] backed by [BleConnectionController].
 */
@ExperimentalUnsignedTypes
class ConHubServiceImpl : ConHubService, KoinComponent {

    /**
     * Resolved from the application on every access instead of being cached, so it always reflects
     * the application's current Resources.
     */
    private val resources: Resources
        get() {
            val application = WelviTixApplication.requireInstance()
            return application.resources
        }

    // region refreshDevices()
    override fun refreshDevices() {
        // Refreshing disconnects the HUD through the controller.
        BleConnectionController.disconnectHud()
    }

    // region stopScanning()
    override fun stopScanning() {
        // Here, stopping disconnects the cradle.
        BleConnectionController.disconnectCradle()
    }

    // region startScanning()
    override fun startScanning() {
        // Starting asks the controller to reconnect devices.
        BleConnectionController.reconnectDevices()
    }

    // region getCradleName()
    override fun getCradleName(): String {
        // Example: CRADLE's typeNameResId is looked up in the application resources, giving the
        // localized cradle name.
        return resources.getString(ConHubDeviceType.CRADLE.typeNameResId)
    }

    // region getCradleTypeId()
    override fun getCradleTypeId(): String {
        // Returns the enum constant's name, so this is "CRADLE".
        return ConHubDeviceType.CRADLE.name
    }

    // region getHudName()
    override fun getHudName(): String {
        return resources.getString(ConHubDeviceType.HUD.typeNameResId)
    }

    // region getHudTypeId()
    override fun getHudTypeId(): String {
        return ConHubDeviceType.HUD.name
    }

    //region getJacketName()
    override fun getJacketName(): String {
        return resources.getString(ConHubDeviceType.JACKET.typeNameResId)
    }

    //region getJacketTypeId()
    override fun getJacketTypeId(): String {
        return ConHubDeviceType.JACKET.name
    }

    override fun updateDeviceStatus(macAddress: String, status: ConHubDeviceStatus) {
        // Forwards the status change for this MAC address to the controller.
        BleConnectionController.onDeviceStatusChanged(macAddress, status)
    }

    // region saveCradleSettings(macAddress: String, settings: CradleDeviceSettings)
    override fun saveCradleSettings(macAddress: String, settings: CradleDeviceSettings) {
        BleConnectionController.updateCradleSettings(macAddress, settings)
    }

    // region findCradleSettings ()
    override fun findCradleSettings(macAddress: String): CradleDeviceSettings? {
        return BleConnectionController.getCradleSettings(macAddress)
    }

    override fun getStateLiveData(): LiveData<ConHubSettings> {
        return BleConnectionController.getStateLiveData()
    }

    // region saveHudSettings()
    override fun saveHudSettings(macAddress: String, settings: HudDeviceSettings) {
        BleConnectionController.updateHudSettings(macAddress, settings)
    }

    // region findHudSettings()
    override fun findHudSettings(macAddress: String): HudDeviceSettings? {
        return BleConnectionController.getHudSettings(macAddress)
    }

    // region findJacketSettings ()
    override fun findJacketSettings(macAddress: String): HudVisibilitySettings? {
        return BleConnectionController.getJacketSettings(macAddress)
    }

    // region getDevicesLiveData()
    override fun getDevicesLiveData(): LiveData<List<ConHubDeviceItem>> {
        // Returns the controller's LiveData itself, so every caller observes the same instance.
        return BleConnectionController.deviceListLiveData
    }

    // region getMainFragment()
    override fun getMainFragment(): ConHubMainFragment {
        // Builds a new fragment on every call. The return type narrows the interface's
        // TabChildToolbarFragment to ConHubMainFragment.
        return ConHubMainFragment()
    }

    // region saveJacketSettings()
    override fun saveJacketSettings(macAddress: String, settings: HudVisibilitySettings) {
        // Jacket settings are HudVisibilitySettings and are saved through the controller's HUD
        // visibility update.
        BleConnectionController.updateHudVisibility(macAddress, settings)
    }

    // region loadQuickSettings(macAddress: String, result: (DeviceController?) -> Unit)
    override fun loadQuickSettings(macAddress: String, result: (DeviceController?) -> Unit) {
        // The helper decides which DeviceController, if any, goes back through result.
        QuickSettingsFragmentHelper.getQuickSettingsFragmentForDevice(macAddress, result)
    }

}
