package com.torvatec.connride.feature.hud

import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudVisibilitySettings
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.hud.logic.HudLogic
import com.torvatec.connride.persistence.AppPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The app's [HudController]: holds the connection state, the settings and the route data shown on
 * the HUD glasses. The glasses themselves are a device whose SDK is not served: the link to them is a
 * plain stand-in, so connect() marks the known glasses connected and nothing is sent over the air.
 * ConHub hears of each change of the link, as of the cradle's and the jacket's. It is also the session
 * that the HUD's layout pages drive: the background grid shows while a page is active, and the
 * picture goes where the page places it.
 */
class HudControllerImpl : HudController, HudSessionController, HudLogic {

    private var deviceName: String? = null
    private var connected = false
    private var connectionListener: ((isConnected: Boolean) -> Unit)? = null

    var deviceSettings = HudDeviceSettings()
        private set
    var visibilitySettings = HudVisibilitySettings()
        private set
    private var persistedVisibilitySettings = HudVisibilitySettings()
    var showBackgroundGrid = false
        private set

    /** Whether the glasses show something now ([isActive]), read at each access. */
    override val hudDisplayEnabled: LiveData<Boolean> get() = MutableLiveData(isActive())

    var announcement: String? = null
        private set
    var maneuver: String? = null
        private set
    var remainingDistance: Long? = null
        private set
    var timeToDestination: Long? = null
        private set

    override fun connect() = setConnected(true)

    override fun getDeviceName(): String? = deviceName

    override fun disconnect() = setConnected(false)

    override fun isConnected(): Boolean = connected

    override fun isHudGlassesConnected(): Boolean = connected

    /**
     * One listener at a time: a new one replaces the previous one, null removes it.
     */
    override fun addConnectionListener(listener: ((isConnected: Boolean) -> Unit)?) {
        connectionListener = listener
    }

    override fun updateRoute(announcement: String?, maneuver: String?, remainingDistance: Long?) {
        // ConHub hands the glasses' address in first; it names the device from then on.
        announcement?.let { deviceName = it }
        this.announcement = announcement
        this.maneuver = maneuver
        this.remainingDistance = remainingDistance
    }

    override fun setTimeToDestination(timeToDestination: Long?) {
        this.timeToDestination = timeToDestination
    }

    override fun setVisibilitySettings(configuration: HudVisibilitySettings, persist: Boolean) {
        visibilitySettings = configuration
        if (persist) persistedVisibilitySettings = configuration
    }

    override fun setHudOption(settings: HudDeviceSettings) {
        deviceSettings = settings
    }

    override fun setShowBackgroundGrid(showBackgroundGrid: Boolean, animate: Boolean) {
        this.showBackgroundGrid = showBackgroundGrid
    }

    /**
     * The HUD shows something only while the glasses are connected and switched on.
     */
    override fun isActive(): Boolean = connected && deviceSettings.isOn

    /**
     * Drops the unsaved visibility settings and the route data.
     */
    override fun reset() {
        visibilitySettings = persistedVisibilitySettings
        showBackgroundGrid = false
        announcement = null
        maneuver = null
        remainingDistance = null
        timeToDestination = null
    }

    /**
     * The service UUIDs that a ConHub scan looks for: the glasses SDK that names them is not served,
     * so the stand-in glasses advertise one service of their own.
     */
    override fun getSupportedModes(): List<String>? = listOf(GLASSES_SERVICE_UUID)

    override fun setAutoBrightness(enableAutoBrightness: Boolean) {
        deviceSettings = deviceSettings.copy(autoBrightness = enableAutoBrightness)
    }

    override fun setActive(active: Boolean) = setShowBackgroundGrid(active)

    override fun updateSettings(settings: HudScreenState) {
        val position = settings.activePosition
        deviceSettings = deviceSettings.copy(offsetX = position.horizontalAlign, offsetY = position.verticalAlign)
    }

    override fun setGuidelineCompleted(completed: Boolean) {
        AppPreferences.getInstance().putBoolean(KEY_GUIDELINE_COMPLETED, completed)
    }

    private fun setConnected(value: Boolean) {
        if (connected == value) return
        connected = value
        connectionListener?.invoke(value)
        deviceName?.let { ConHubFacade.updateDeviceStatus(it, if (value) ConHubDeviceStatus.CONNECTED else ConHubDeviceStatus.PAIRED) }
    }

    companion object {
        /** The service that the stand-in glasses advertise (not the real glasses' UUID, which the tree lacks). */
        const val GLASSES_SERVICE_UUID = "0000feed-0000-1000-8000-00805f9b34fb"

        private const val KEY_GUIDELINE_COMPLETED = "hud_guideline_completed"
    }
}
