/*
 * Shows a swipeable pager of cradle charging choices for one stored device and applies the chosen
 * one. Each page is built from CradleQuickSettingsValues in declaration order, so a page index
 * equals an enum ordinal. onPageChanged turns the index into a charging type, tells CradleFacade
 * and saves the device, and onVisibilityChanged moves the pager back to the stored value.
 */
package com.torvatec.connride.feature.conhub.quicksettings

import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.foundation.resources.str

@ExperimentalUnsignedTypes
class LandscapeConHubCradleQuickSettingsFragment(device: ConHubDeviceEntity) : BaseQuickSettingsFragment(device) {

    private val options: List<InfoTextFragment> = CradleQuickSettingsValues.values().map { value ->
        InfoTextFragment.newInstance(value.toDescription())
    }.toList()

    override fun onPageChanged(page: Int) {
        // Page 0 maps to CRADLE_CHARGING_ON, which the helper stores as the max-power charging
        // name, so the next line passes true; page 1 stores the off name and passes false.
        device = QuickSettingsFragmentHelper.applyCradleValue(device, CradleQuickSettingsValues.values()[page])
        CradleFacade.setCradleEnabled(device.wirelessChargingType == CradleDeviceSettings.WirelessChargingType.WIRELESS_CHARGING_MAX_POWER.name)
        ConHubDb.insertOrReplace(device)
    }

    override fun onVisibilityChanged() {
        binding.viewPager.currentItem = QuickSettingsFragmentHelper.getCradleValue(device).ordinal
    }

    override val pages get() = options

    enum class CradleQuickSettingsValues {
        CRADLE_CHARGING_ON,
        CRADLE_CHARGING_OFF;

        fun toDescription(): String {
            val value = when (this) {
                CRADLE_CHARGING_ON -> ConHubStrings.cradle_charging_on
                CRADLE_CHARGING_OFF -> ConHubStrings.cradle_charging_off
            }
            return value.str
        }
    }
}
