/*
 * Defines the settings contract: four hint flags and the card order as read-write properties,
 * graph race-stat selection as a set and observe pair, speed warning, navigation and map toggles
 * with separate observe and set methods, and an observable trial restriction with no setter.
 */
package com.torvatec.connride.data.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType
import com.torvatec.connride.ui.status.cards.CardType

/**
 * Repository for general settings contains
 * - trial state
 */
interface SettingsRepository {

    var isOperatingManualRedirectionHintShown: Boolean
    var isOperatingManualInstallationRedirectionHintShown: Boolean
    var isOperatingManualAccessoriesRedirectionHintShown: Boolean
    var isServicePortalRedirectionHintShown: Boolean

    fun setSelectedGraphRaceStatsTypes(value: List<GraphSelectorRaceStatsType>)

    fun observeSelectedGraphRaceStatsTypes(): LiveData<List<GraphSelectorRaceStatsType>>

    fun observeSpeedWarningEnabled(): NonNullLiveData<Boolean>
    fun observeNavigationEnabled(): LiveData<Boolean>
    fun observeMapEnabled(): LiveData<Boolean>

    fun observeTrialRestricted(): NonNullLiveData<Boolean>

    /**
     * Sets a list of [CardType] which represent user's preferences for cards on StatusScreen
     */
    var cardTypes: List<CardType>

    fun setSpeedWarningEnabled(enabled: Boolean)

    /**
     * Its value is observed through observeNavigationEnabled.
     */
    fun setGuidanceEnabled(enabled: Boolean)

    fun setMapEnabled(enabled: Boolean)
}
