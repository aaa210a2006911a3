package com.torvatec.connride.event.subscription

import androidx.lifecycle.LiveData
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType

/**
 * [LiveData] subscriber to [EventBus].
 *
 * @property [eventCenter] [EventBus] to register from/ to
 * @property [type] [EventType] to listen for
 *
 * Registers at the [EventBus] when it becomes active and unregisters when it becomes inactive.
 */
open class EventLiveData<T>(private val eventCenter: EventBus, private val type: EventType, initialValue: T?): LiveData<T>(initialValue), EventBus.EventListener {
    constructor(eventCenter: EventBus, type: EventType): this(eventCenter, type, null)

    private var event: Event? = null

    override fun onActive() {
        // Catches up on an event published while unregistered. Registering afterwards keeps that
        // event from being delivered twice through this path.
        val event = EventBus.getLatestEvent(type)
        if (this.event != event) {
            onEventChanged(event)
        }
        eventCenter.register(this)
    }

    override fun onInactive() {
        eventCenter.unregister(this)
    }

    override fun onEventChanged(event: Event?) {
        // Stored even when it does not match, so the next comparison sees the latest event.
        this.event = event
        if (event != null && matches(event)) {
            postValue(transform(event))
        }
    }

    override fun getSubscribedTypes() = mutableListOf(type)

    override fun isCallInMainLoop() = false

    protected open fun matches(event: Event) = true
    /**
     * Subclasses must override this if any event can match.
     */
    protected open fun transform(event: Event): T = throw NullPointerException()
}
