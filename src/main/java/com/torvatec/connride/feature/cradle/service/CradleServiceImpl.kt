/*
 * Implements CradleService by forwarding each call to shared singletons such as CradleBikeManager,
 * CradleSettings, ActiveBikeHolder, CradleModeController and ConHubStatusBridge, or to two
 * controllers injected by Koin. The class keeps no state beyond those two references, so every
 * value it reports or writes lives in those objects and is shared with any other code that uses
 * them. Koin must provide CradleSettingsController and CradleFirmwareUpdater at construction, and
 * an Intent named "CradleActivityIntent" each time the activity is launched.
 */
package com.torvatec.connride.feature.cradle.service

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.KeyEvent

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData

import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.cradle.model.accelerometer.CradleModeController
import com.torvatec.connride.feature.cradle.model.accelerometer.StopCradleModeOrientationListener
import com.torvatec.connride.feature.cradle.model.ble.conhub.ConHubStatusBridge
import com.torvatec.connride.feature.cradle.model.ble.manager.settings.CradleSettingsController
import com.torvatec.connride.feature.cradle.model.ble.manager.update.CradleFirmwareUpdater
import com.torvatec.connride.feature.cradle.model.bike.ActiveBikeHolder
import com.torvatec.connride.feature.cradle.model.bike.CradleBikeManager
import com.torvatec.connride.feature.cradle.model.helpers.CradleKeyFilter
import com.torvatec.connride.feature.cradle.model.helpers.CradleOnboardingLauncher
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.ui.fragment.developer.CradleConnectionDebugFragment
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.ui.tabfragment.TabChildFragment

import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Marked with ExperimentalUnsignedTypes, so code that uses this class must opt in to that marker
 * as well.
 */
@ExperimentalUnsignedTypes
class CradleServiceImpl :
    CradleService, KoinComponent {

    /**
     * Both controllers are resolved once, when the instance is built; if Koin has no definition
     * for either one, construction fails.
     */
    private val bleConnection: CradleSettingsController = get()
    private val firmwareVersionChecker: CradleFirmwareUpdater = get()

    // --- State & Connectivity ---
    override val connectionState: LiveData<Boolean>
        get() = CradleBikeManager.connectedLiveData

    /**
     * The snapshot here and the observable connectionState both come from CradleBikeManager, so
     * they describe the same connection.
     */
    override fun isCradleConnected(): Boolean = CradleBikeManager.isConnected()

    override fun isBleReady(): Boolean {
        return CradleBikeManager.isConnecting()
    }

    override fun isBleConnectionEnabled(): Boolean {
        return CradleSettings.isConnectEnabled
    }

    override fun isLinInputAvailable(): Boolean {
        // The LiveData may hold null before its first value, and comparing with true turns that
        // into false.
        return LinMmcInputAvailability.availableState.value == true
    }

    override fun isCradleCharging(): Boolean {
        return CradleBikeManager.isActiveBikeChanged()
    }

    override fun isCradleModeEnabled(): Boolean {
        return CradleSettings.isIccNavigationPopupsEnabled
    }

    override fun disableCradleMode() {
        CradleSettings.isMmcOnboardingCompleted = false
    }

    override fun setCradleMode(cradleActive: Boolean) {
        CradleModeController.setCradleConnected(cradleActive)
    }

    // --- UI & Icons ---
    override val icon: Drawable?
        get() = ContextCompat.getDrawable(
            WelviTixApplication.requireInstance().applicationContext,
            DrawableRes.ic_cradle
        )

    override val activeIcon: Drawable?
        get() = ContextCompat.getDrawable(
            WelviTixApplication.requireInstance().applicationContext,
            DrawableRes.ic_cradle_active
        )

    /**
     * The active bike lives in ActiveBikeHolder, so CradleFacade.setBikeEntity and any other
     * reader of that holder see the same value.
     */
    override var bikeEntity: Bike?
        get() = ActiveBikeHolder.activeBike
        set(value) {
            ActiveBikeHolder.activeBike = value
        }

    // --- BLE & Service Details ---
    override fun setBleEnabled(enabled: Boolean) {
        bleConnection.setChargingEnabled(enabled)
    }

    override fun setCradleEnabled(enabled: Boolean) {
        bleConnection.setWirelessCharging(enabled)
    }

    override val lastDeviceAddress: String?
        get() = CradleSettings.bondedDeviceAddress
    override val firmwareVersion: String?
        get() = bleConnection.getFirmwareVersion()

    /**
     * A new one-element list is built on every read.
     */
    override val supportedServiceUuids: List<String>
        get() = listOf("0000cade-0000-1000-8000-00805f9b34fb")

    // --- Actions ---
    override fun pairDevice(bluetoothDevice: BluetoothDevice) {
        ConHubStatusBridge.pairDevice(bluetoothDevice)
    }

    override fun disconnect() {
        ConHubStatusBridge.stopScanning()
    }

    override fun clearCache() {
        CradleOnboardingLauncher.openOnboarding()
    }

    override fun applyDefaultSettings() {
        bleConnection.applySettings(CradleDeviceSettings(true))
    }

    override fun launchCradleActivity(context: Context, enforceNavigation: Boolean) {
        // The orientation listener's suppression is released only when enforceNavigation is true,
        // and always before the activity starts.
        if (enforceNavigation) StopCradleModeOrientationListener.releaseSuppression()

        // The Intent comes from Koin by name on each launch, and its flags are then set on that
        // same object.
        val intent = get<Intent>("CradleActivityIntent")
        intent.apply {
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, for example
            // the application context. SINGLE_TOP hands the intent to an existing top instance
            // instead of stacking a second one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        context.startActivity(intent)
    }

    override fun setOrientationLocked(locked: Boolean) {
        CradleModeController.setScreenActive(locked)
    }

    // --- Factories ---
    override fun createDebugFragment(): TabChildFragment {
        return CradleConnectionDebugFragment()
    }

    // --- Event & Firmware Handling ---
    override fun handleKeyEvent(event: KeyEvent): Boolean {
        // This only reports whether CradleKeyFilter recognises the key; the event is not acted on
        // here.
        return CradleKeyFilter.isCradleKey(event)
    }

    override fun isFirmwareOutdated(): Boolean {
        // Negates isVersionSupported, so an unsupported or missing hardware version reports true.
        // A missing version is checked as "0.0.0".
        return !firmwareVersionChecker.isVersionSupported(bleConnection.getHardwareVersion() ?: "0.0.0")
    }

    override fun resetFirmwareState() {
        firmwareVersionChecker.reset()
    }
}
