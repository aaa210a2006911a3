/*
 * Reads and writes graph-related settings through the settings repository for the UI.
 * createLiveData hands out the repository's observable list of selected race stat types, while
 * firstFlag and secondFlag expose two boolean settings observed once at construction. Writes go
 * straight to the repository, so observers see them only through its LiveData.
 */
package com.torvatec.connride.domain.trip.graph

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.usecase.UseCase

class GraphSelectorViewModel(private val appSettingsRepository: SettingsRepository) : UseCase<Unit,
        List<GraphSelectorRaceStatsType>>() {

    private val firstFlagState = appSettingsRepository.observeNavigationEnabled()
    private val secondFlagState = appSettingsRepository.observeMapEnabled()

    override fun createLiveData(parameters: Unit): LiveData<List<GraphSelectorRaceStatsType>> {
        return appSettingsRepository.observeSelectedGraphRaceStatsTypes()
    }

    val firstFlag: LiveData<Boolean> get() = firstFlagState
    val secondFlag: LiveData<Boolean> get() = secondFlagState


    /**
     * trackingEnabled goes to setMapEnabled, the same setting that secondFlag observes.
     */
    fun setFlags(guidanceEnabled: Boolean, trackingEnabled: Boolean) {
        appSettingsRepository.apply {
            setGuidanceEnabled(guidanceEnabled)
            setMapEnabled(trackingEnabled)
        }
    }

    fun setRaceStatsTypes(raceStatsTypes: List<GraphSelectorRaceStatsType>) {
        appSettingsRepository.setSelectedGraphRaceStatsTypes(raceStatsTypes)
    }
}
