/*
 * Keeps a JSON-serializable queue of app usage events, plus the latest event per series, where a
 * series is events sharing a gcid or a base map. Each list has its own read-write lock. Adding an
 * event appends it to the queue, signals observers through a timestamp flow, then may replace that
 * series' stored entries. Locks and the flow are transient, so only the two lists survive toJson
 * and fromJson.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.appusage.domain

import androidx.annotation.Keep
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageEvent
import java.util.Objects
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

/**
 * Queue of app usage events.
 * Additionally keeps the last event per series (same gcid or same base map), which is only replaced by an event of a later day.
 * [eventQueueFlow] will trigger, if an element is added to the queue.
 */
@Serializable
@Keep
class AppUsageQueue {

    @Serializable(with = AppUsageEventDequeSerializer::class)
    private val eventQueue: ArrayDeque<AppUsageEvent> = ArrayDeque()
    private val lastEvents: MutableList<AppUsageEvent> = mutableListOf()

    @Transient
    private val eventQueueLock = ReentrantReadWriteLock()
    @Transient
    private val lastEventsLock = ReentrantReadWriteLock()

    @Transient
    private val _eventQueueFlow: MutableStateFlow<Long> = MutableStateFlow(System.currentTimeMillis())
    val eventQueueFlow: Flow<Long> get() = _eventQueueFlow

    suspend fun addEventToQueue(element: AppUsageEvent) {
        eventQueueLock.write {
            eventQueue.add(element)
            // A fresh millisecond timestamp makes the StateFlow value change so collectors are
            // notified. Two adds in the same millisecond may be conflated into one signal.
            _eventQueueFlow.emit(System.currentTimeMillis())
        }
        // Runs after the queue lock is released, because the series list is guarded by its own
        // lock.
        lastEventsLock.write {
            val lastEventsOfSameSeries = getLastEventsOfSameSeries(element)

            // Replace the stored events of this series only with an event of a later day
            if (lastEventsOfSameSeries.isEmpty() || lastEventsOfSameSeries.all { element.isLaterDay(it) }) {
                // Example: stored entries for gcid A and base map B, with a new event of gcid A
                // and base map B that isLaterDay than both, leave one entry, the new event.
                lastEvents.removeAll(lastEventsOfSameSeries)
                lastEvents.add(element)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AppUsageQueue

        eventQueueLock.read {
            if (eventQueue != other.eventQueue) return false
        }
        lastEventsLock.read {
            if (lastEvents != other.lastEvents) return false
        }

        return true
    }

    fun getEventQueue(): List<AppUsageEvent> {
        eventQueueLock.read {
            // Returns a copy, so callers can iterate without holding the lock.
            return eventQueue.toList()
        }
    }

    fun getLastEventsOfSameSeries(appUsageEvent: AppUsageEvent) =
        lastEventsLock.read {
            lastEvents.filter { it.gcid == appUsageEvent.gcid || it.baseMap == appUsageEvent.baseMap }
        }

    override fun hashCode(): Int {
        eventQueueLock.read {
            // Takes the queue lock before the series lock, in the same order as toJson.
            lastEventsLock.read {
                return Objects.hash(eventQueue, lastEvents)
            }
        }
    }

    fun removeEventsFromQueue(element: List<AppUsageEvent>) =
        eventQueueLock.write {
            // Removes every queued occurrence equal to any given event, duplicates included.
            eventQueue.removeAll(element.toSet())
        }

    fun toJson(): String {
        eventQueueLock.read {
            lastEventsLock.read {
                return Json.encodeToString(serializer(), this)
            }
        }
    }

    companion object {
        fun fromJson(json: String): AppUsageQueue {
            // Decoding runs the transient fields' initializers, so the result gets new locks and a
            // new flow.
            return Json.decodeFromString(serializer(), json)
        }
    }
}
