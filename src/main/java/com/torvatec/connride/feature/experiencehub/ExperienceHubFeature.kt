/*
 * Plugs the Experience Hub into the app's feature lifecycle. On creation it registers with
 * FeatureRegistrar using the app context; start, stop and destroy do nothing. Its settings screen
 * is the developer settings fragment.
 */
package com.torvatec.connride.feature.experiencehub

import appcontext.AppContextProvider
import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.experiencehub.ui.settings.ExperienceHubDeveloperSettingsFragment
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import featureregistry.FeatureRegistrar

class ExperienceHubFeature : Feature {
    override val label = "Experience-Hub"

    override fun onCreate() {
        FeatureRegistrar.register(AppContextProvider.provide())
    }

    override fun onStart(appStart: Boolean) {}
    override fun onStop() {}
    fun onDestroy() {}

    override fun newSettingsFragment(): BaseTabFragment {
        return ExperienceHubDeveloperSettingsFragment()
    }
}
