/*
 * Holds app-usage events in two lists, each guarded by its own read-write lock. allEvents keeps
 * every added event in arrival order until removeEvents drops it. queue keeps only the newest-day
 * event of each series and serves as the record for duplicate checks. Gson writes and restores
 * both lists but skips the transient LiveData and locks.
 */
package com.torvatec.connride.domain.appusagereporting

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Objects
import java.util.Stack
import kotlin.concurrent.withLock
import kotlin.concurrent.write

class AppUsageQueue {

    private val allEvents = Stack<AppUsageEvent>()
    private val queue = mutableListOf<AppUsageEvent>()

    @Transient
    val changes = MutableLiveData<Unit>()
    @Transient
    private val eventsLock = java.util.concurrent.locks.ReentrantReadWriteLock()
    @Transient
    private val queueLock = java.util.concurrent.locks.ReentrantReadWriteLock()

    /**
     * Every call appends to allEvents and posts a change, even when the series check below leaves
     * queue as it is.
     */
    fun add(element: AppUsageEvent) {
        eventsLock.write {
            allEvents.add(element)
            changes.postValue(Unit)
        }
        queueLock.write {
            // findSameSeries takes the read lock while this write lock is held, which a
            // ReentrantReadWriteLock allows its writer to do.
            val same = findSameSeries(element)
            // Suppose queue holds a day-10 event of this series. A new day-10 event is ignored,
            // while a day-11 event replaces the old one.
            if (same.isNotEmpty() && !same.all { element.isLaterDayThan(it) }) {return}
            queue.removeAll(same)
            queue.add(element)
        }
    }

    fun getAllEvents(): List<AppUsageEvent> = eventsLock.readLock().withLock { allEvents.toList() }

    fun findSameSeries(appUsageEvent: AppUsageEvent): List<AppUsageEvent> {
        queueLock.readLock().withLock {
            return queue.filter {
                it.isSameSeries(appUsageEvent)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AppUsageQueue

        eventsLock.readLock().withLock {
            if (allEvents != other.allEvents) return false
        }
        queueLock.readLock().withLock {
            if (queue != other.queue) return false
        }
        return true
    }

    /**
     * Only allEvents shrinks. queue keeps its entries, so events of the same day are still
     * recognized as already tracked.
     */
    fun removeEvents(element: List<AppUsageEvent>): Boolean {
        eventsLock.write {
            return allEvents.removeAll(element)
        }
    }

    fun toJson(): String {
        eventsLock.readLock().withLock {
            queueLock.readLock().withLock {
                return gson.toJson(this)
            }
        }
    }

    override fun hashCode(): Int {
        eventsLock.readLock().withLock {
            queueLock.readLock().withLock {
                return Objects.hash(allEvents, queue)
            }
        }
    }

    companion object QueueFactory {
        private val gson: Gson = GsonBuilder().create()

        /**
         * A parse exception or a null result yields a new, empty queue instead.
         */
        fun fromJson(json: String): AppUsageQueue {
            return runCatching {
                gson.fromJson(json, AppUsageQueue::class.java)
            }.getOrNull() ?: AppUsageQueue()
        }
    }
}
