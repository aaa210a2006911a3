/*
 * Plugs the HUD glasses feature into the app's feature framework. It supplies the settings tab
 * fragment and, on creation, registers the HUD controller with Koin;
 * start and stop only log.
 */
package com.torvatec.connride.feature.hud

import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.hud.ui.fragment.HudSettingsFragment
import com.torvatec.connride.feature.cradle.LOGGER
import com.torvatec.connride.feature.hud.logic.HudLogic
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.dsl.module.module
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext.loadKoinModules

/**
 * The HUD's definitions: one controller shared by ConHub, cradle mode and the HUD screens (which also
 * drive it as their session), and the glasses' places kept with ConHub's devices.
 */
val hudFeatureModule = module {
    single<HudController> { HudControllerImpl() } bind HudSessionController::class bind HudLogic::class
    single { HudRepository() }
}

class HudFeature: Feature, KoinComponent {
    override val label = "Hud Glasses"

    override fun newSettingsFragment(): TabChildFragment = HudSettingsFragment.newInstance()
    override fun onCreate() {
        loadKoinModules(hudFeatureModule)
    }

    override fun onStart(appStart: Boolean) {
        LOGGER.debug("onStart appStart: $appStart")
    }

    override fun onStop() {
        LOGGER.debug("onStop")
    }

    fun onDestroy() {

    }
}
