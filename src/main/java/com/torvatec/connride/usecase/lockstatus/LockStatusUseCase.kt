/*
 * Turns lock-status-changed events from the event bus into LiveData that holds the current lock
 * status, read from LockScreenInfo.
 */
package com.torvatec.connride.usecase.lockstatus

import androidx.lifecycle.LiveData
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.subscription.EventLiveData
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.usecase.UseCase

class LockStatusUseCase(private val eventCenter: EventBus) : UseCase<Unit, LockScreenInfo.LockStatus>(), LockStatusProvider {

    override fun invoke(): LiveData<LockScreenInfo.LockStatus> {
        // Goes through execute so the base class logs each run. Each call builds a new LiveData.
        return execute(Unit)
    }

    override fun createLiveData(parameters: Unit): LiveData<LockScreenInfo.LockStatus> {
        return LockStatusLiveData(eventCenter)
    }

    private class LockStatusLiveData(eventCenter: EventBus) : EventLiveData<LockScreenInfo.LockStatus>(eventCenter, EventType.EVENT_TYPE_LOCK_STATUS_CHANGED, null) {

        init {
            // Observers get a status at once, before any event arrives.
            value = LockScreenInfo.lockStatus // Set init lockStatus
        }

        override fun onActive() {
            // On becoming active, the value is refreshed to whatever status is current then.
            postValue(LockScreenInfo.lockStatus)
            super.onActive()
        }

        override fun transform(event: Event): LockScreenInfo.LockStatus {
            // The event's content is not read. The result is always the current
            // LockScreenInfo.lockStatus.
            return LockScreenInfo.lockStatus
        }
    }

}
