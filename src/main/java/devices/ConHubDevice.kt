package devices

import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings

/**
 * A device that ConHub knows, as ConHub's quick-settings values read and copy it (written from its
 * caller, QuickSettingsValues): its id (the MAC address), its type and the quick settings it keeps:
 * the HUD's position preset (0 the first, 1 the second) and its illumination at each of them,
 * whether the jacket's display is on, and the cradle's wireless charging (a WirelessChargingType
 * name).
 */
data class ConHubDevice(
    val deviceId: String,
    val deviceType: ConHubDeviceType? = null,
    val hudPosition: Int = 0,
    val enableHudIllumination: Boolean = true,
    val reducedHudIllumination: Boolean = false,
    val jacketDisplayEnabled: Boolean = true,
    val cradleWirelessChargingState: String = CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_MAX_POWER.name,
)
