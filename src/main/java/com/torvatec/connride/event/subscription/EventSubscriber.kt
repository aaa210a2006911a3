package com.torvatec.connride.event.subscription

import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType

/**
 * [EventBus] subscriber.
 * Invokes [onEventUpdated] on every event change of the [subscribedTypes].
 *
 * @property [subscribedTypes] [EventType] to subscribe to.
 * @property [callInMainLoop] [Boolean] shall the [onEventChanged] invokation be dispatched on the main loop
 * @property [onEventUpdated] Function to invoke on event change
 */
open class EventSubscriber (private val subscribedTypes: List<EventType>, private val callInMainLoop: Boolean, private val onEventUpdated: (Event?) -> Unit): EventBus.EventListener {
    /**
     * Returns a copy, so callers cannot change the list given to the constructor.
     */
    override fun getSubscribedTypes() = subscribedTypes.toMutableList()

    override fun isCallInMainLoop() = callInMainLoop

    /**
     * A null event is passed on unchanged.
     */
    override fun onEventChanged(event: Event?) { onEventUpdated.invoke(event) }
}
