/*
 * Connectivity Hub feature: onCreate registers its Koin module, and the start and stop hooks only
 * log through LOGGER.
 */
package com.torvatec.connride.feature.conhub

import com.torvatec.connride.feature.Feature
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext.loadKoinModules

class ConHubFeature : Feature, KoinComponent {

    override val label = "Connectivity Hub"

    override fun onCreate() {
        // Must run before anything resolves ConHub dependencies from Koin.
        loadKoinModules(conHubFeatureModule)
    }

    fun onDestroy() {
        super.onCreate()
    }

    override fun onStart(appStart: Boolean) {
        LOGGER.debug("onStart appStart: $appStart")
    }

    override fun onStop() {
        LOGGER.debug("onStop")
    }

}
