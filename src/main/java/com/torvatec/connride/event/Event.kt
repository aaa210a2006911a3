package com.torvatec.connride.event

/**
 * An event of the [EventBus]: its [type] and the [payload] it carries (read as value or data too).
 */
open class Event @JvmOverloads constructor(val type: EventType, val payload: Any? = null) {
    val eventType: EventType get() = type
    val value: Any? get() = payload
    val data: Any? get() = payload

    fun type(): EventType = type

    override fun toString() = "Event($type, $payload)"
}
