/*
 * Stores the app-usage queue in AppPreferences as a single JSON string. The string is loaded once
 * at construction and rewritten in full after each add or removal. The class also hands out a
 * per-install client UUID.
 */
package com.torvatec.connride.domain.appusagereporting

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.AppPreferences
import java.util.UUID
import java.util.logging.Logger

private const val KEY_EVENTS = "prefs_app_usage"
private const val KEY_CLIENT_UUID = "prefs_app_usage_client_uuid"

class AppUsageRepository(private val sharedPrefs: AppPreferences) {

    private val logger = Logger.getLogger("AppUsageRepository")

    /**
     * The default "[]" is a JSON array, not an object, so Gson fails on it and fromJson falls back
     * to an empty queue.
     */
    private var queue: AppUsageQueue = AppUsageQueue.fromJson(sharedPrefs.getString(KEY_EVENTS, "[]").also {
        logger.fine("Read AppUsageEvents from storage: \n$it")
    })

    private fun persist() {
        queue.toJson().also {
            logger.fine("Writing AppUsageEvents to storage: \n$it")
            sharedPrefs.putString(KEY_EVENTS, it)
        }
    }

    fun addEvent(event: AppUsageEvent) {
        queue.add(event)
        persist()
    }

    fun getAllEvents() = queue.getAllEvents()

    /**
     * If the stored value is empty, a new random UUID is generated and saved, so later calls
     * return the same id.
     */
    fun getClientUuid(): String =
            sharedPrefs.getString(KEY_CLIENT_UUID, "").takeIf { it.isNotEmpty() }
                ?: UUID.randomUUID().toString().also {
                    sharedPrefs.putString(KEY_CLIENT_UUID, it)
                }

    fun getAppVersion(): String = "4.0.1"

    fun findSameSeries(appUsageEvent: AppUsageEvent) = queue.findSameSeries(appUsageEvent)

    fun getChanges(): LiveData<Unit> = queue.changes

    fun removeEvents(events: List<AppUsageEvent>) {
        queue.removeEvents(events)
        persist()
    }
}
