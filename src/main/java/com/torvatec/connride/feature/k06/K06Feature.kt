/*
 * Registers the K06 feature under the label "K06", supplies its developer settings screen and
 * loads PlaceExtensionMapper's Koin modules when the feature is created.
 */
package com.torvatec.connride.feature.k06

import android.content.Context
import com.torvatec.connride.feature.Feature
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import com.torvatec.connride.feature.k06.ui.developer.K06DeveloperSettingsFragment
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.koin.standalone.StandAloneContext.loadKoinModules

class K06Feature : Feature, KoinComponent {

    override val label = "K06"

    /**
     * Resolved lazily from Koin on first access, not at construction.
     */
    private val context: Context by inject()

    override fun newSettingsFragment(): BaseTabFragment? = K06DeveloperSettingsFragment()

    override fun onCreate() {
        loadKoinModules(PlaceExtensionMapper.modules())
    }
}
