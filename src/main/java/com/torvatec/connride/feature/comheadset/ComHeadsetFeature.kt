/*
 * Feature entry for the com headset. onCreate registers the feature's Koin module, so its view
 * models and IComHeadsetCalls resolve only after that call. The settings tab always gets a new
 * developer-settings fragment.
 */
package com.torvatec.connride.feature.comheadset

import android.content.Context
import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.comheadset.ui.developer.ComHeadsetDeveloperSettingsFragment
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.koin.standalone.StandAloneContext.loadKoinModules

class ComHeadsetFeature : Feature, KoinComponent {
    override val label = "Com-Headset"

    private val context by inject<Context>()

    override fun onCreate() {
        loadKoinModules(comHeadsetFeatureModule)
    }

    override fun newSettingsFragment(): BaseTabFragment = ComHeadsetDeveloperSettingsFragment()
}
