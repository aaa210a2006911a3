/*
 * Copies the trial settings into observable fields and live data, and reloads them whenever the
 * event bus delivers a trial message event. The constructor loads the settings before subscribing,
 * so the fields hold current values from the start. onEvent and getEventTypes together make the
 * subscription react only to that one event type. getTrialSettings is open so a subclass can
 * supply other settings.
 */
package com.torvatec.connride.ui.viewmodel

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.NonNullMutableLiveData

import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.persistence.settings.TrialSettings

import org.joda.time.DateTime

open class TrialStatusViewModel : EventBus.EventListener {

    val trialState = NonNullMutableLiveData(TrialSettings.TrialState.NEVER_STARTED)
    private val trialDate = ObservableField(DateTime(0L))
    val remainingDays = ObservableInt(-1)

    init {
        loadTrialSettings()
        EventBus.getInstance().subscribe(this)
    }

    private fun loadTrialSettings() {
        getTrialSettings().let { trialSettings ->
            trialDate.set(trialSettings.expirationDate)
            // The shown day count is one more than the stored remainingDays; for example, a stored
            // 0 shows as 1.
            remainingDays.set(trialSettings.remainingDays + 1)
            trialState.setValue(trialSettings.trialState)
        }
    }

    open fun getTrialSettings(): TrialSettings {
        return TrialSettings.instance
    }

    override fun onEvent(event: Event) {
        if (event.eventType == EventType.EVENT_TYPE_TRIAL_MESSAGE) {
            loadTrialSettings()
        }
    }

    val isRegistered: Boolean
        get() = true

    override fun getEventTypes(): List<EventType> = handledEventTypes

    companion object {
        private val handledEventTypes = listOf(
                EventType.EVENT_TYPE_TRIAL_MESSAGE)
    }
}
