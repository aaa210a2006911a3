/*
 * Registers the cradle Koin module when the feature is created, logs start and stop, and supplies
 * the cradle developer fragment as its settings page.
 */
package com.torvatec.connride.feature.cradle

import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.cradle.ui.fragment.developer.CradleDeveloperFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext

class CradleFeature: Feature, KoinComponent {

    override val label = "Cradle Mode"

    override fun onCreate() {
        // Definitions in this module become available to Koin lookups only after this call runs.
        StandAloneContext.loadKoinModules(cradleFeatureModule)
    }

    override fun onStart(appStart: Boolean) {
        LOGGER.debug("onStart appStart: $appStart")
    }

    override fun onStop() {
        LOGGER.debug("onStop")
    }

    fun onDestroy() {
    }

    override fun newSettingsFragment(): TabChildFragment =
            CradleDeveloperFragment.newInstance()
}
