package calls

import com.torvatec.connride.feature.hud.HudController

/**
 * The live status of the HUD glasses as ConHub's quick-settings values read it (written from its
 * caller, QuickSettingsValues): the glasses' illumination is active while the glasses that ConHub
 * knows by that id are the HUD controller's, connected and switched on.
 */
class HudRepository(private val hudController: HudController) {

    class Illumination(val isActive: Boolean)

    class DeviceStatus(val illumination: Illumination?)

    /** The status of the glasses with this id (their MAC address); null while the controller holds other glasses or none. */
    fun getDeviceStatus(deviceId: String): DeviceStatus? =
        if (hudController.getDeviceName() == deviceId) DeviceStatus(Illumination(hudController.isActive())) else null
}
