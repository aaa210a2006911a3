package settings

import com.torvatec.connride.feature.conhub.fragment.settings.lintoble.LinToBleSettings
import com.torvatec.connride.persistence.AppPreferences

/**
 * The device types that the cradle's connection guides know, and the LIN2BLE gateway's switches
 * stored per gateway address in the app's preferences (a switch never stored reads as null).
 */
object CradleSettingsRepository {
    private const val KEY_FIRST_SWITCH = "cradle_lin_to_ble_first_switch_"
    private const val KEY_SECOND_SWITCH = "cradle_lin_to_ble_second_switch_"

    /** The handlebar's multi-controller (MMC), which the cradle's screens are driven by. */
    fun mmcDeviceType() = "MMC"

    fun loadSettings(macAddress: String) = LinToBleSettings(
        firstSwitch = load(KEY_FIRST_SWITCH + macAddress),
        secondSwitch = load(KEY_SECOND_SWITCH + macAddress)
    )

    /** Stores the switches that are set; all on or all off sets both. */
    fun saveSettings(macAddress: String, settings: LinToBleSettings) {
        val all = if (settings.allOn == true) true else if (settings.allOff == true) false else null
        (settings.firstSwitch ?: all)?.let { AppPreferences.getInstance().putBoolean(KEY_FIRST_SWITCH + macAddress, it) }
        (settings.secondSwitch ?: all)?.let { AppPreferences.getInstance().putBoolean(KEY_SECOND_SWITCH + macAddress, it) }
    }

    private fun load(key: String): Boolean? =
        if (AppPreferences.getInstance().contains(key)) AppPreferences.getInstance().getBoolean(key, false) else null
}
