/*
 * Builds the feature rows from all visible FeatureId values and republishes the whole list
 * whenever a feature is switched on or off.
 */
package com.torvatec.connride.feature.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.livedata.LiveDataFactory

internal class FeatureListViewModel(private val settings: Features) : ViewModel() {

    val items: MutableLiveData<List<FeatureItem>> =
            LiveDataFactory.newMutableLiveData()

    init {
        loadItems()
    }

    private fun loadItems() {
        // postValue allows this to run off the main thread, and mapNotNull drops the ids that are
        // not visible.
        items.postValue(FeatureId.values().mapNotNull {
            if (it.visible)
                FeatureItem(it,
                        Features.isFeatureLoaded(it),
                        Features.isFeatureEnabled(it),
                        settings.hasSettingsFragment(it))
            else
                null
        })
    }

    fun setFeatureEnabled(feature: FeatureItem, enabled: Boolean) {
        settings.setFeatureEnabled(feature.featureId, enabled)
        // Reloading reads every state back, so the list shows what Features reports rather than
        // the value that was requested.
        loadItems()
    }
}
