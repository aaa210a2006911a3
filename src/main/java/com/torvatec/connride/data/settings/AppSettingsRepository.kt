/*
 * Keeps app settings in IAppSettings and exposes them as plain properties and LiveData. Card order
 * and graph selections are stored as enum name strings and parsed back through SettingsEnumParser,
 * which drops entries it cannot parse. The map, navigation and speed-warning LiveData are filled
 * from storage at construction and then updated by the set methods, which write storage first and
 * post the value afterwards. Trial restriction is recomputed from TrialSettings whenever the
 * subscribed trial-message event arrives.
 */
package com.torvatec.connride.data.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.subscription.EventSubscriber
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.ui.status.cards.CardType

/**
 * concrete class to handle app settings related stuff
 * handles card order
 */
internal class AppSettingsRepository(
    private val appSettings: IAppSettings,
    private val trialSettings: TrialSettings
) : SettingsRepository {

    /**
     * Declared before trialSubscription and the init block that subscribes it, so the callback
     * always finds this holder initialised; Kotlin runs property initialisers and init blocks in
     * declaration order.
     */
    private val trialRestrictedState = LiveDataFactory.newNonNullMutableLiveData(isTrialRestricted())
    /**
     * Same object typed as read-only, so callers of observeTrialRestricted cannot set it.
     */
    private val trialRestrictedLiveData: NonNullLiveData<Boolean> = trialRestrictedState
    private val trialSubscription = EventSubscriber(listOf(EventType.EVENT_TYPE_TRIAL_MESSAGE), true) {
        trialRestrictedState.setValue(isTrialRestricted())
    }

    init {
        // Accesses the shared AppSettings instance; the result is not used.
        AppSettings
    }

    /**
     * Filled once from storage; later values come from setGuidanceEnabled, setMapEnabled and
     * setSpeedWarningEnabled.
     */
    private val navigationEnabledLiveData = LiveDataFactory.newMutableLiveDataWithValue(appSettings.isGuidanceEnabled)
    private val mapEnabledLiveData = LiveDataFactory.newMutableLiveDataWithValue(appSettings.isMapEnabled)
    private val speedWarningLiveData = LiveDataFactory.newNonNullMutableLiveData(appSettings.isSpeedWarningEnabled)

    init {
        EventBus.instance.subscribe(trialSubscription)
    }

    /**
     * Stored entries that no longer name a CardType are skipped, so the list can be shorter than
     * what was saved.
     */
    override var cardTypes: List<CardType>
        get() = appSettings.statusCardOrder.mapNotNull(SettingsEnumParser::parseCardType)
        set(value) {
            // Written with toString while reading uses valueOf, so the round trip depends on
            // toString returning the enum constant name.
            appSettings.statusCardOrder = value.map { it.toString() }
        }
    override var isOperatingManualRedirectionHintShown: Boolean
        get() = appSettings.isOperatingManualRedirectionHintShown
        set(value) {
            appSettings.isOperatingManualRedirectionHintShown = value
        }
    override var isOperatingManualInstallationRedirectionHintShown: Boolean
        get() = appSettings.isOperatingManualInstallationRedirectionHintShown
        set(value) {
            appSettings.isOperatingManualInstallationRedirectionHintShown = value
        }
    override var isOperatingManualAccessoriesRedirectionHintShown: Boolean
        get() = appSettings.isOperatingManualAccessoriesRedirectionHintShown
        set(value) {
            appSettings.isOperatingManualAccessoriesRedirectionHintShown = value
        }
    override var isServicePortalRedirectionHintShown: Boolean
            get() = appSettings.isServicePortalRedirectionHintShown
            set(value) {
                appSettings.isServicePortalRedirectionHintShown = value
            }

    override fun setSelectedGraphRaceStatsTypes(value: List<GraphSelectorRaceStatsType>) =
        appSettings.setSelectedGraphValues(value.map { it.toString() })

    /**
     * A null stored list becomes an empty list, and unknown names are dropped.
     */
    override fun observeSelectedGraphRaceStatsTypes(): LiveData<List<GraphSelectorRaceStatsType>> =
        appSettings.selectedGraphValuesLiveData.map2 { it?.mapNotNull(SettingsEnumParser::parseGraphSelectorRaceStatsType) ?: emptyList() }

    override fun observeMapEnabled(): MutableLiveData<Boolean> = mapEnabledLiveData

    override fun observeNavigationEnabled(): MutableLiveData<Boolean> = navigationEnabledLiveData

    override fun observeSpeedWarningEnabled(): NonNullMutableLiveData<Boolean> = speedWarningLiveData

    override fun observeTrialRestricted(): NonNullLiveData<Boolean> = trialRestrictedLiveData

    /**
     * Every trial state except UNRESTRICTED counts as restricted.
     */
    private fun isTrialRestricted() = trialSettings.trialState != TrialSettings.TrialState.UNRESTRICTED

    /**
     * Storage is written before posting, so a read of appSettings right after this call already
     * sees the new value even if observers have not yet been notified.
     */
    override fun setSpeedWarningEnabled(enabled: Boolean) {
        appSettings.isSpeedWarningEnabled = enabled
        observeSpeedWarningEnabled().postValue(enabled)
    }

    override fun setGuidanceEnabled(enabled: Boolean) {
        appSettings.isGuidanceEnabled = enabled
        observeNavigationEnabled().postValue(enabled)
    }

    override fun setMapEnabled(enabled: Boolean) {
        appSettings.isMapEnabled = enabled
        observeMapEnabled().postValue(enabled)
    }
}
