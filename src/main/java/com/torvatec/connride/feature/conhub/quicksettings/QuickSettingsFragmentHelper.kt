/*
 * Translates between stored ConHub device entities and the per-device quick setting enums in both
 * directions, and picks the quick settings fragment for a device. The apply functions return an
 * updated copy of the given entity, and the get functions read the current choice back so a pager
 * can be positioned on it. getDescription turns that choice into display text, and
 * getQuickSettingsFragmentForDevice looks a device up by MAC and hands the matching fragment, or
 * null, to a callback.
 */
package com.torvatec.connride.feature.conhub.quicksettings

import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings.WirelessChargingType
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubCradleQuickSettingsFragment.CradleQuickSettingsValues
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubCradleQuickSettingsFragment.CradleQuickSettingsValues.CRADLE_CHARGING_OFF
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubCradleQuickSettingsFragment.CradleQuickSettingsValues.CRADLE_CHARGING_ON
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubHudQuickSettingsFragment.HudDisplayQuickSettingsValues
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubHudQuickSettingsFragment.HudDisplayQuickSettingsValues.HUD_QUICKSETTING_OFF
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubHudQuickSettingsFragment.HudDisplayQuickSettingsValues.HUD_QUICKSETTING_ON
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubHudQuickSettingsFragment.HudDisplayQuickSettingsValues.HUD_QUICKSETTING_ON_NAV_OFF
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubJacketQuickSettingsFragment.JacketDisplayQuickSettingsValues
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubJacketQuickSettingsFragment.JacketDisplayQuickSettingsValues.JACKET_QUICKSETTING_OFF
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubJacketQuickSettingsFragment.JacketDisplayQuickSettingsValues.JACKET_QUICKSETTING_ON

@ExperimentalUnsignedTypes
object QuickSettingsFragmentHelper {

    fun applyCradleValue(device: ConHubDeviceEntity,
                         value: CradleQuickSettingsValues
    ): ConHubDeviceEntity {
        return device.copy(
            wirelessChargingType = when (value) {
                CradleQuickSettingsValues.CRADLE_CHARGING_ON -> WirelessChargingType.WIRELESS_CHARGING_MAX_POWER
                CradleQuickSettingsValues.CRADLE_CHARGING_OFF -> WirelessChargingType.WIRELESS_CHARGING_OFF
            }.name
        )
    }

    fun applyHudValue(device: ConHubDeviceEntity,
                      value: HudDisplayQuickSettingsValues
    ): ConHubDeviceEntity {
        // Only OFF turns the HUD off and only ON_NAV_OFF hides navigation, so OFF gives hudIsOn
        // false with navigation visibility true, and ON gives both true.
        val hudOn = value != HUD_QUICKSETTING_OFF
        return device.copy(
            hudIsOn = hudOn,
            hudVisibilityNavigation = value != HUD_QUICKSETTING_ON_NAV_OFF
        )
    }

    fun applyJacketValue(device: ConHubDeviceEntity,
                         value: JacketDisplayQuickSettingsValues
    ): ConHubDeviceEntity {
        return device.copy(
            jacketIlluminationActive = when (value) {
                JACKET_QUICKSETTING_ON -> true
                JACKET_QUICKSETTING_OFF -> false
            }
        )
    }

    fun getCradleValue(device: ConHubDeviceEntity)
            = when (WirelessChargingType.valueOf(device.wirelessChargingType)) {
        WirelessChargingType.WIRELESS_CHARGING_OFF -> CRADLE_CHARGING_OFF
        else -> CRADLE_CHARGING_ON
    }

    fun getHudValue(device: ConHubDeviceEntity): HudDisplayQuickSettingsValues {
        // Navigation visibility is checked only when the HUD is on, so a switched-off HUD reads
        // back as OFF whatever its navigation flag holds.
        val isHudActive = device.toHudSettings().isOn
        return when (isHudActive) {
            true -> {
                when(device.toHudVisibility().navigationVisible) {
                    true -> HUD_QUICKSETTING_ON
                    false -> HUD_QUICKSETTING_ON_NAV_OFF
                }
            }
            false -> HUD_QUICKSETTING_OFF
        }
    }

    fun getJacketValue(device: ConHubDeviceEntity) = when (device.jacketIlluminationActive) {
        true -> JACKET_QUICKSETTING_ON
        false -> JACKET_QUICKSETTING_OFF
    }

    /**
     * Device types without a quick setting get an empty description.
     */
    fun getDescription(device: ConHubDeviceEntity) = when (device.deviceTypeValue) {
            ConHubDeviceType.CRADLE -> getCradleValue(device).toDescription()
            ConHubDeviceType.HUD -> getHudValue(device).toDescription()
            ConHubDeviceType.JACKET -> getJacketValue(device).toDescription()
            else -> ""
    }

    fun getQuickSettingsFragmentForDevice(macAddress: String, result: (BaseQuickSettingsFragment?) -> Unit) {
        // The fragment is handed to result from inside the lookup callback instead of being
        // returned. A missing device makes device null, so the when falls through to null.
        ConHubDb.getDeviceByMac(macAddress) { device ->
            val page = when (device?.deviceType) {
                // Within these branches device is smart-cast to non-null, since a null device has
                // a null deviceType and matches none of them.
                ConHubDeviceType.CRADLE -> LandscapeConHubCradleQuickSettingsFragment(device)
                ConHubDeviceType.HUD -> LandscapeConHubHudQuickSettingsFragment(device)
                ConHubDeviceType.JACKET -> LandscapeConHubJacketQuickSettingsFragment(device)
                // no stored device for this address, or a type without quick settings
                else -> null
            }

            result(page)
        }
    }

}
