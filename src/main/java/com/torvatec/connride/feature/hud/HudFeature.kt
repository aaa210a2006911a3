/*
 * Plugs the HUD glasses feature into the app's feature framework. It supplies the settings tab
 * fragment and, on creation, registers the app's shared dependency-injection modules with Koin;
 * start and stop only log.
 */
package com.torvatec.connride.feature.hud

import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.hud.ui.fragment.HudSettingsFragment
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import common.AppLogger
import common.AppServices
import org.koin.core.component.KoinComponent
import org.koin.core.context.loadKoinModules

class HudFeature: Feature, KoinComponent {
    override val label = "Hud Glasses"

    override fun newSettingsFragment(): BaseTabFragment = HudSettingsFragment.newInstance()
    override fun onCreate() {
        loadKoinModules(AppServices.diManager)
    }

    override fun onStart(appStart: Boolean) {
        AppLogger.getLogger().debug("onStart appStart: $appStart")
    }

    override fun onStop() {
        AppLogger.getLogger().debug("onStop")
    }

    fun onDestroy() {

    }
}
