/*
 * Records app-usage events, keeps them in a repository queue and sends them to the backend, while
 * also tracking a grace period that can lock or unlock navigation apps. The public trackAppUsage
 * calls first queue an event built from the locale, the gcid and optionally a bike. They then
 * return the repository's queue flow, in which every emission triggers a send pass. Sends go out
 * in chunks with bounded retries, and a failed send may lead to the grace-period check. Two
 * mutexes keep concurrent queueing and sending from interleaving.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.appusage.usecases

import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.appusage.domain.AppUsageRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.ConnectivityChecks
import com.torvatec.motorrad.backendcommunication.internal.utils.LocaleManager
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageData
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageEvent
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import java.time.Clock
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Months

/**
 * Acts as its own CoroutineScope by handing out the context of an internal scope built on the
 * injected dispatcher, so tests can pass a test dispatcher.
 */
internal class AppUsageUseCase(
    private val appUsageRepository: AppUsageRepository,
    private val localeManager: LocaleManager,
    private val networkConfig: NetworkConfig,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineScope {
    private val scope = CoroutineScope(ioDispatcher)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val logger by LoggerFactory.lazyLogger("AppUsageUseCase")

    /**
     * The retry delay is read in seconds from this flow each time a retry waits, so a changed
     * repository value applies to the next wait.
     */
    private val retryDelayFlow: Flow<Long> = appUsageRepository.getRetryDelayFlow()
    private val trackedTodayFlow: Flow<Boolean> = appUsageRepository.getTrackedTodayFlow()
    /**
     * Retry budget for one send pass, counted as consecutive failures because any success resets
     * the counter.
     */
    private val maxRetries: Int = 3

    /**
     * sendMutex serializes whole send passes and queueMutex serializes building and adding events,
     * so duplicate checks and queue reads never run interleaved with their own kind.
     */
    private val sendMutex = Mutex()
    private val queueMutex = Mutex()

    /**
     * Runs only in regions where the grace period is enabled, and exits early when the period has
     * not started yet.
     */
    private suspend fun checkGracePeriod(appUsageData: AppUsageData) =
        withContext(ioDispatcher) {

            if (!ConnectivityChecks.isGracePeriodEnabled(networkConfig.getRegion())) return@withContext

            val activePeriod = appUsageRepository.getActivePeriodStart()

            // A missing start means it has never been set, so it is set to now and the notified
            // date is cleared; the check then stops for this call.
            if (activePeriod == null) {
                logger.warning("Active period wasn't setup before first access; setting it now")
                appUsageRepository.setActivatedPeriodStart(DateTime.now())
                appUsageRepository.setFirstTimeGracePeriodNotified(null)
                return@withContext
            }

            if (isGracePeriodStarted().not()) {
                // With no grace period yet, monthsBetween feeds only the log, which prints six
                // minus the absolute count as the months remaining.
                val monthsSinceActivePeriod = Months.monthsBetween(activePeriod, DateTime.now()).months
                logger.info("Active period was set but it hasn't been 6 months yet. activePeriod: $activePeriod, Popup will be shown in ${6 - abs(monthsSinceActivePeriod) } months")
                return@withContext
            }

            // InApp message after grace period end - apps are locked again
            appUsageRepository.getGracePeriodEnd()?.run {
                // The apps are locked only when a stored end exists and lies in the past; the
                // message below is shown in either case.
                if (isBeforeNow) {
                    logger.info("Grace Period has ended. Locking apps.")
                    appUsageData.lockApps()
                }
            }

            logger.info("It was more than 6 months since active period was updated; showing grace period start message")
            // With no stored end, the end falls on the first day of the month two months ahead: a
            // call mid-month in month M gives day 1 of month M+2.
            val endOfGracePeriod = appUsageRepository.getGracePeriodEnd() ?: DateTime.now().plusMonths(2).withDayOfMonth(1)
            appUsageData.showGracePeriodMessage(endOfGracePeriod)
        }

    /**
     * The locale's ISO-3 code is reduced to one of three values. Bike fields are attached only
     * when a bike is given and the region allows bike data; otherwise the event carries only time,
     * gcid and country.
     */
    private fun createEvent(data: AppUsageData, bike: Bike?): AppUsageEvent {
        val countryCode = localeManager.getIso3Country()
        logger.info("Current ISO-3 country is $countryCode")
        // Only country code "JPN" and "KOR" are allowed for country code, default is "ROW"
        val country = if (countryCode == "JPN" || countryCode == "KOR") countryCode else "ROW"
        return if (bike != null && ConnectivityChecks.isBikeDataEnabled(networkConfig.getRegion())) {
            createEventWithBike(country, data.currentGcid, bike)
        } else {
            createEventWithoutBike(country, data.currentGcid)
        }
    }

    private fun createEventWithoutBike(
        country: String,
        gcid: String,
    ): AppUsageEvent {
        return AppUsageEvent(
            Clock.systemUTC().millis(),
            gcid,
            country
        )

    }

    private fun createEventWithBike(
        country: String,
        gcid: String,
        bike: Bike
    ): AppUsageEvent {
        // A non-numeric absType becomes null instead of throwing, and the hashed short VIN is
        // passed as the bytes of its string.
        return AppUsageEvent(
            Clock.systemUTC().millis(),
            gcid,
            country,
            bike.vin,
            bike.hashedShortVin?.toByteArray(),
            bike.absType?.let { try { it.toInt() } catch (e: NumberFormatException) { null } }
        )
    }

    /**
     * Returns true only when some earlier event of the series falls on the same day and every
     * earlier event has the same gcid and baseMap. With no earlier events, any() is false, so the
     * result is false.
     */
    private fun isNewEvent(event: AppUsageEvent): Boolean {
        val lastEvents = appUsageRepository.getLastEventsOfSeries(event)
        //check only for same day
        val lastHasSameDay = lastEvents.any { !event.isLaterDay(it) }
        // all last events must have the same gcid and baseMap as the new one
        val lastHasSameGcid = lastEvents.all { event.gcid == it.gcid && event.baseMap == it.baseMap}
        return lastHasSameDay && lastHasSameGcid
    }

    private suspend fun queueAppUsageEvent(appUsageData: AppUsageData, bike: Bike? = null) =
        withContext(ioDispatcher) {

            queueMutex.withLock {

                val usageEvent = createEvent(appUsageData, bike)

                // An event is skipped only when isNewEvent is true and the tracked-today flag is
                // false; in every other case it is appended to the queue.
                if (isNewEvent(usageEvent) && trackedTodayFlow.first().not()) {
                    logger.fine(
                        "Event series was already tracked today -> doing nothing: $usageEvent"
                    )
                    return@withLock
                }

                logger.fine("Adding new AppUsageEvent to queue: $usageEvent")
                appUsageRepository.addAppUsageEvent(usageEvent)
            }
        }

    /**
     * Keeps sending until the queue is empty or three consecutive failures occur. The queue is
     * read again on each loop, so events added meanwhile are picked up.
     */
    private suspend fun sendQueuedEventToBackend(appUsageData: AppUsageData) =
        withContext(ioDispatcher) {

            sendMutex.withLock {
                var retries = 0

                while (retries < maxRetries && appUsageRepository.getEventQueue().isNotEmpty()) {

                    val eventsToBeSent = appUsageRepository.getEventQueue()
                    // A queue of 250 events goes out as chunks of 100, 100 and 50, each removed
                    // from the queue only after its own send succeeds.
                    eventsToBeSent.chunked(100).forEach { eventsToBeSentChunk ->
                        if (retries >= maxRetries) return@forEach
                        logger.fine("Trying to send events to backend:\n$eventsToBeSentChunk")
                        if (appUsageRepository.sendAppUsageEvents(eventsToBeSentChunk, appUsageData)) {
                            appUsageRepository.removeAppUsageEvents(eventsToBeSentChunk)
                            logger.fine("Event was successfully sent to backend")
                            //unlock apps if they got locked at some previous event
                            if (appUsageData.areNavigationAppsLocked()) {
                                appUsageData.unlockApps()
                            }
                            // A success clears the failure count, so three failures must come in a
                            // row to end the pass.
                            retries = 0
                        } else {
                            ++retries

                            // For legacy clients without network, the grace period is checked
                            // once, on the first failure of a run.
                            if (retries < maxRetries) {
                                //for legacy clients, check the grace period after the first failed attempt

                                if (AppUsageRepository.isLegacyClient(appUsageData.clientOS) && (retries == 1) && !appUsageRepository.isNetworkAvailable()) {
                                    checkGracePeriod(appUsageData)
                                }

                                val delaySeconds = retryDelayFlow.firstOrNull()
                                logger.warning("Sending failed for the $retries time. Retrying in $delaySeconds seconds")
                                // A flow value of 30 waits 30000 ms, and an empty flow falls back
                                // to 600 seconds.
                                delay(1000L * (retryDelayFlow.firstOrNull()?.toInt() ?: 600))
                            } else {
                                logger.warning("Sending failed for the $maxRetries. time. Stopping now. Will try again on next event.")
                            }
                        }
                    }
                }
            }
        }

    /**
     * Counts only full months starting from the first of the active-period month. A start on the
     * 20th is treated as the 1st, and the result becomes true once more than six months have
     * passed. It is false when no start is stored or the region has the grace period disabled.
     */
    suspend fun isGracePeriodStarted() = withContext(ioDispatcher) {
        if (!ConnectivityChecks.isGracePeriodEnabled(networkConfig.getRegion())) {
            false
        } else {
            appUsageRepository.getActivePeriodStart()?.let {
                // Only full months are counted, starting from the first day of the month the active period was set in
                val justTheActivePeriodStart = it.withDayOfMonth(1).withTimeAtStartOfDay()
                val gracePeriodEnd = Months.monthsBetween(justTheActivePeriodStart, DateTime.now()).months
                abs(gracePeriodEnd) > 6
            } ?: false
        }
    }

    /**
     * Stores the date only once, on the first notification, and only in regions where the grace
     * period is enabled.
     */
    suspend fun setFirstTimeGracePeriodNotified(date: DateTime) = withContext(ioDispatcher) {
        if (appUsageRepository.getFirstTimeGracePeriodNotified() == null && ConnectivityChecks.isGracePeriodEnabled(networkConfig.getRegion())) {
            logger.warning("The user was notified first time about grace period start on $date")
            appUsageRepository.setFirstTimeGracePeriodNotified(date)
        }
    }

    /**
     * Sending happens only while the returned flow is collected, with one send pass per queue
     * emission.
     */
    suspend fun trackAppUsage(appUsageData: AppUsageData): Flow<Long> = withContext(ioDispatcher) {
        queueAppUsageEvent(appUsageData)
        appUsageRepository.getEventQueueFlow().onEach {
            sendQueuedEventToBackend(appUsageData)
        }
    }

    suspend fun trackAppUsage(appUsageData: AppUsageData, bike: Bike?): Flow<Long> = withContext(ioDispatcher) {
        if (bike == null) {
            // Without a bike, nothing is queued or sent and a single-value flow is returned.
            return@withContext flowOf(0L)
        }
        queueAppUsageEvent(appUsageData, bike)
        return@withContext appUsageRepository.getEventQueueFlow().onEach {
            sendQueuedEventToBackend(appUsageData)
        }
    }
}
