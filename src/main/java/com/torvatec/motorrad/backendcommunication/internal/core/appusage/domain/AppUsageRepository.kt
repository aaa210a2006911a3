/*
 * Keeps a queue of app-usage events, stored as JSON in a preferences DataStore, and sends them as
 * requests through the navigation REST client. It also tracks the activation-period start, the
 * grace-period notice date, the delay between calls and a bypass flag. An init coroutine loads the
 * stored queue on the given dispatcher. Adding or removing events waits for that load; other callers
 * that touch the queue before it finishes see a fresh empty queue, which the load then replaces. Every queue change rewrites the whole
 * queue to storage. Sending a batch can reset the activation start and clear the grace-period mark
 * before the response decides success.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.appusage.domain

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.torvatec.motorrad.backendcommunication.internal.network.api.NavigationRestApiClient
import com.torvatec.motorrad.backendcommunication.internal.utils.ByteUtils
import com.torvatec.motorrad.backendcommunication.internal.utils.ConnectivityChecker
import com.torvatec.motorrad.backendcommunication.internal.utils.ErrorFormatter
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.internal.utils.editDataStore
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageData
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageEvent
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import java.util.UUID
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext

internal class AppUsageRepository(
    private val appUsageDataStore: DataStore<Preferences>,
    private val navigationRestApi: NavigationRestApiClient,
    private val networkManager: ConnectivityChecker,
    dispatcher: CoroutineContext = Dispatchers.IO,
) {
    companion object {
        /**
         * Matches case-insensitively, so "CRN" and "Crn" both count.
         */
        fun String.isCrn() = equals("crn", ignoreCase = true)
    }

    private val scope = CoroutineScope(dispatcher)
    private val logger: Logger by LoggerFactory.createLogger("AppUsageRepository")

    /**
     * This is reassigned once by the init load. All queue methods read whichever instance is
     * current when they are called.
     */
    private var queue: AppUsageQueue = AppUsageQueue()

    private val queueLoad: Job

    init {
        queueLoad = scope.launch {
            val storedJson =
                appUsageDataStore.data.map { it[AppUsageKeys.eventsKey()] }.firstOrNull() ?: "{}"
            logger.fine("Read AppUsageEvents from storage: \n${storedJson}")
            queue = AppUsageQueue.fromJson(storedJson)
            logger.fine("app usage local: ${queue.toJson()}")
        }
    }

    private fun buildRequests(
        appUsageEvents: List<AppUsageEvent>,
        appUsageData: AppUsageData,
    ): List<AppUsageRequest> {
        // Builds one request per event. Only timestamp and baseMap come from the event; every
        // other field is copied from appUsageData.
        return appUsageEvents.map {
            // A blank gcid gives a null userId. Any other gcid is passed through ByteUtils.hash,
            // so the request carries the hash rather than the gcid itself.
            val userId = appUsageData.currentGcid
                .ifBlank { null }
                ?.let { ByteUtils.hash(it) }

            AppUsageRequest(
                timestamp = it.utc,
                os = appUsageData.clientOS,
                appVersion = appUsageData.clientVersion,
                clientId = appUsageData.clientId,
                trialPeriod = appUsageData.trialPeriod,
                userId = userId,
                baseMap = it.baseMap
            )
        }
    }

    private suspend fun storeAppUsageEvents() {
        val json = queue.toJson()
        logger.fine("Writing AppUsageEvents to storage: \n$json")
        // Serialises the full current queue and overwrites the single stored entry.
        appUsageDataStore.editDataStore(scope.coroutineContext) { prefs ->
            prefs[AppUsageKeys.eventsKey()] = json
        }
    }

    suspend fun addAppUsageEventToQueue(event: AppUsageEvent) {
        queueLoad.join()
        queue.addEventToQueue(event)
        storeAppUsageEvents()
    }

    suspend fun getActivePeriodStart(): DateTime? {
        return appUsageDataStore.data
            .map { prefs -> DateTime.parse(prefs[AppUsageKeys.activePeriodStartKey()]) }
            .catch {
                logger.warning("Failed to get active period start because of $it")
                emit(null)
            }
            .firstOrNull()
    }

    fun getAppUsageDelayBetweenCalls(): Flow<Long> =
        appUsageDataStore.data
            .map { prefs ->
                prefs[AppUsageKeys.delayKey()]?.toLong() ?: 600L
            }
            .catch {
                logger.warning("Failed to get App Usage Delay Between Calls, $it")
                emit(600L)
            }

    /**
     * Returns the flow of the queue instance current at call time, so a flow taken before the init
     * load belongs to the replaced queue.
     */
    fun getEventQueueFlow(): Flow<List<AppUsageEvent>> = queue.eventQueueFlow

    fun getEventQueue(): List<AppUsageEvent> {
        return queue.eventQueue
    }

    fun getBypassOneUsageReportedPerDay(): Flow<Boolean> =
        appUsageDataStore.data
            .map { prefs ->
                prefs[AppUsageKeys.bypassKey()] ?: false
            }
            .catch {
                logger.warning("Failed to get Bypass One Usage Reported Per Day, $it")
                emit(false)
            }

    suspend fun getClientId(): String {
        val clientId = appUsageDataStore.data.map { it[AppUsageKeys.clientIdKey()] }
            .firstOrNull() ?: ""
        // The first call stores a random UUID. Later calls return that stored value.
        if (clientId.isEmpty()) {
            val clientUUID = UUID.randomUUID().toString()
            appUsageDataStore.editDataStore(scope.coroutineContext) { prefs ->
                prefs[AppUsageKeys.clientIdKey()] = clientUUID
            }
            return clientUUID
        }
        return clientId
    }

    suspend fun getFirstTimeGracePeriodNotified(): DateTime? =
        appUsageDataStore.data
            .map { prefs -> DateTime.parse(prefs[AppUsageKeys.firstGracePeriodKey()]) }
            .catch {
                logger.warning("Failed to get first time grace period notified because of $it")
                emit(null)
            }
            .firstOrNull()

    /**
     * Notified on the 15th of a month: plusMonths(2) lands on the 15th two months later, and
     * withDayOfMonth(1) moves it to the 1st of that month, keeping the time of day.
     */
    suspend fun getGracePeriodEnd() =
        getFirstTimeGracePeriodNotified()?.plusMonths(2)?.withDayOfMonth(1)

    /**
     * Same rounding as the grace-period end: seven months after the activation start, moved to the
     * 1st of that month.
     */
    suspend fun getGracePeriodStart() = getActivePeriodStart()?.plusMonths(7)?.withDayOfMonth(1)

    fun getLastEventsOfSeries(appUsageEvent: AppUsageEvent): List<AppUsageEvent> =
        queue.getLastEventsOfSameSeries(appUsageEvent)

    /**
     * Queried afresh on every access, so the value can change between reads.
     */
    val isNetworkAvailable: Boolean
        get() = networkManager.isConnected()

    /**
     * Removes the events from the in-memory queue first, then persists the result.
     */
    suspend fun removeAppUsageEventFromQueue(events: List<AppUsageEvent>) {
        queueLoad.join()
        queue.removeEventsFromQueue(events)
        storeAppUsageEvents()
    }

    suspend fun sendAppUsageEvent(
        evens: List<AppUsageEvent>,
        appUsageData: AppUsageData,
    ): Boolean {
        val requests = buildRequests(evens, appUsageData)
        val response = navigationRestApi.sendAppUsageEvent(requests)
        val responseCode = response.getOrNull()

        // A 499 answer while offline keeps the current activation period
        val isCrnActivated =
            appUsageData.clientOS.isCrn() && !(responseCode?.code() == 499 && isNetworkAvailable.not())
        if (isCrnActivated) {
            val now = DateTime.now()
            logger.warning("Resetting activated period start to: $now")
            setActivatedPeriodStart(now)
            setFirstTimeGracePeriodNotified(null)
        }
        // Only a successful response with code 204 returns true. Any other code, such as 200,
        // returns false.
        return if (response.isSuccess) {
            val successCode = response.getOrNull()?.code()
            logger.info("request success: $successCode.")
            successCode == 204
        } else {
            logger.warning("Sending failed with exception: ${ErrorFormatter.format(response)}.")
            false
        }
    }

    /**
     * Stored in ISO format so the DateTime.parse readers can read it back.
     */
    suspend fun setActivatedPeriodStart(date: DateTime) {
        appUsageDataStore.editDataStore(scope.coroutineContext) { prefs ->
            prefs[AppUsageKeys.activePeriodStartKey()] =
                date.toString(ISODateTimeFormat.dateTime())
        }
    }

    suspend fun setBypassOneUsagePerDay(value: Boolean) {
        appUsageDataStore.editDataStore(scope.coroutineContext) { prefs ->
            prefs[AppUsageKeys.bypassKey()] = value
        }
    }

    suspend fun setDelayBetweenUsageCalls(value: Int) {
        appUsageDataStore.editDataStore(scope.coroutineContext) { prefs ->
            prefs[AppUsageKeys.delayKey()] = value
        }
    }

    /**
     * Null removes the stored date when present and otherwise leaves the preferences unchanged.
     */
    suspend fun setFirstTimeGracePeriodNotified(date: DateTime?) {
        appUsageDataStore.editDataStore(scope.coroutineContext) { prefs ->
            if (date != null) {
                prefs[AppUsageKeys.firstGracePeriodKey()] =
                    date.toString(ISODateTimeFormat.dateTime())
            } else if (prefs.contains(AppUsageKeys.firstGracePeriodKey())) {
                prefs.remove(AppUsageKeys.firstGracePeriodKey())
            }
        }
    }
}
