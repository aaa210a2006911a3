package com.torvatec.connride.usecase.lockstatus

import androidx.lifecycle.LiveData
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.livedata.EventLiveData
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.usecase.UseCase

class LockStatusUseCase(private val eventCenter: EventBus) : UseCase<Unit, LockScreenInfo.LockStatus>(), LockStatusProvider {

    override fun invoke(): LiveData<LockScreenInfo.LockStatus> {
        // Each call goes through execute, so it is logged and creates a new LockStatusLiveData.
        return execute(Unit)
    }

    override fun createLiveData(parameters: Unit): LiveData<LockScreenInfo.LockStatus> {
        return LockStatusLiveData(eventCenter)
    }

    private class LockStatusLiveData(eventCenter: EventBus) : EventLiveData<LockScreenInfo.LockStatus>(eventCenter, EventType.EVENT_TYPE_LOCK_STATUS_CHANGED) {

        init {
            // The current status is read at construction, before any lock-status event arrives.
            l(LockScreenInfo.getLockStatus()) // Set init lockStatus
        }

        override fun j() {
            o(LockScreenInfo.getLockStatus())
            super.j()
        }

        /**
         * The event contents are ignored; the status is read again from LockScreenInfo on every
         * lock-status event.
         */
        override fun transform(event: Event): LockScreenInfo.LockStatus? {
            return LockScreenInfo.getLockStatus()
        }
    }

}
