/*
 * Plugs Motorrad Navigation into the app's feature framework. onCreate registers its Koin modules,
 * and onStart and onStop forward to the AppLifecycle resolved from Koin.
 */
package com.torvatec.connride.feature.mona

import com.torvatec.connride.feature.Feature
import com.torvatec.connride.mona.launcher.AppLifecycle
import com.torvatec.connride.mona.rhmi.MonaKoinModule
import com.torvatec.connride.mona.ui.developer.MoNaDeveloperFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext
import org.koin.standalone.get

class MonaFeature : Feature, KoinComponent {

    override val label: String = "Motorrad Navigation"

    override fun newSettingsFragment(): TabChildFragment? = MoNaDeveloperFragment.create()

    /**
     * Must run before onStart or onStop, because both resolve AppLifecycle through the definitions
     * loaded here.
     */
    override fun onCreate() {
        StandAloneContext.loadKoinModules(monaFeatureModule)
        MonaKoinModule.registerKoinDefinitions()
    }

    override fun onStart(appStart: Boolean) {
        get<AppLifecycle>().start()
    }

    override fun onStop() {
        get<AppLifecycle>().stop()
    }

    fun onDestroy() {
    }
}
