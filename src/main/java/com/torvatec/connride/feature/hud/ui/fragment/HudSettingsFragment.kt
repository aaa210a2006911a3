package com.torvatec.connride.feature.hud.ui.fragment

import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.settings.hud.ConHubHudSettingsFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment

/**
 * The HUD feature's settings tab, which HudFeature names and the tree declares nowhere else: the HUD
 * settings page of ConHub, for the glasses that ConHub knows (the connected ones first).
 */
object HudSettingsFragment {
    @OptIn(ExperimentalUnsignedTypes::class)
    fun newInstance(): TabChildFragment {
        val glasses = BleConnectionController.allDevices.filter { it.deviceType == ConHubDeviceType.HUD }
        val device = glasses.firstOrNull { it.status == ConHubDeviceStatus.CONNECTED } ?: glasses.firstOrNull()
        return ConHubHudSettingsFragment.newInstance(device?.macAddress ?: "")
    }
}
