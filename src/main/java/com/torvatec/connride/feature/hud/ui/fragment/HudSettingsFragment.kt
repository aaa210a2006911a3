package com.torvatec.connride.feature.hud.ui.fragment

import com.torvatec.connride.feature.conhub.fragment.settings.hud.ConHubHudSettingsFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment

/**
 * The HUD feature's settings tab, which HudFeature names and the tree declares nowhere else: the HUD
 * settings page of ConHub.
 */
object HudSettingsFragment {
    fun newInstance(): TabChildFragment = ConHubHudSettingsFragment()
}
