/*
 * Keeps one service reminder row per bike in step with the bike list, and turns those rows into
 * WorkManager jobs. When a bike's id or last connected date changes, a reconcile pass reads all
 * reminders. It creates or refreshes rows for the listed bikes and marks rows for missing bikes
 * CANCEL. Two DAO observers then act on each row's state: NEW rows get a delayed unique work
 * request and move to SCHEDULED, while CANCEL rows have their work cancelled and are deleted.
 * Everything runs in the class's own scope and starts from init, so building the object starts it.
 */
package com.torvatec.connride.service.nextservice

import androidx.lifecycle.asFlow
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.domain.bike.AllBikesSource
import com.torvatec.connride.persistence.room.dao.NextServiceDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.ServiceReminder
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.utils.extensions.hasSameElements
import com.torvatec.connride.utils.extensions.lazyLogger
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlin.math.max

class NextServiceUseCase(
    private val serviceReminderDao: NextServiceDao,
    getBikesUseCase: AllBikesSource
) : KoinComponent, CoroutineScope by CoroutineScope(AppDispatchers.defaultContext() + Job()) {

    /**
     * Two permits allow one running pass and one pass waiting on the mutex; bike emissions that
     * arrive while both are taken are dropped rather than queued.
     */
    private val semaphore = Semaphore(2)
    /**
     * Makes reconcile passes run one at a time, so one pass's getAll snapshot and its writes never
     * mix with another pass.
     */
    private val mutex = Mutex()
    private val logger by lazyLogger("NextServiceUseCase")

    private val workManager: WorkManager by inject()

    // Emits the bike list only when a bike's id or last connected date changed
    private val newOrUpdatedBikes = flow {
        // Only id and last connected date count as a change, so a list that differs only in other
        // fields such as the mileage emits nothing.
        val sameBike: (Bike, Bike) -> Boolean = { old, new ->
            old.id == new.id && old.lastConnectedDate == new.lastConnectedDate
        }
        // Starts as null, so the first list always passes the check below; stateIn's initial value
        // is also null until that first list arrives.
        var lastBikes: List<Bike>? = null
        getBikesUseCase.execute(Unit)
            .asFlow()
            .collect { bikes ->
                val previous = lastBikes
                if (previous != null && previous.hasSameElements(bikes, sameBike)) {
                    return@collect
                }
                lastBikes = bikes
                emit(bikes)
            }
    }.stateIn(this, SharingStarted.Eagerly, null)

    init {
        launch {
            serviceReminderDao.observeByState(ServiceReminder.State.NEW).collect { reminders ->
                reminders.forEach { scheduleServiceReminder(it) }
            }
        }

        launch {
            serviceReminderDao.observeByState(ServiceReminder.State.CANCEL).collect { reminders ->
                reminders.forEach { cancelServiceReminder(it) }
            }
        }

        launch {
            newOrUpdatedBikes.collect { bikes ->
                logger.fine("All bikes: ${bikes?.map { "[id=${it.id}, lastConnectedDate=${it.lastConnectedDate.time}]" }}")
                // tryAcquire never suspends, so the collector keeps reading emissions while passes
                // run on the IO context.
                if (semaphore.tryAcquire()) {
                    logger.finest("Acquired semaphore (remaining permits=${semaphore.availablePermits}), launch coroutine and wait to lock mutex")
                    launch(AppDispatchers.ioContext()) {
                        mutex.withLock {
                            // Reads the current state value rather than the collected list, so a
                            // pass that waited for the lock works on the newest bikes. The permit
                            // is released only after the pass ends.
                            newOrUpdatedBikes.value?.let { updateReminders(it) }
                            semaphore.release()
                        }
                    }
                } else {
                    logger.finest("Semaphore has no permits")
                }
            }
        }
    }

    private fun cancelServiceReminder(reminder: ServiceReminder) {
        // Uses the same per-bike name as scheduling, so it cancels that bike's pending request.
        workManager.cancelUniqueWork(buildUniqueWorkName(reminder.bikeId))
        launch(AppDispatchers.ioContext()) {
            serviceReminderDao.delete(reminder)
        }
    }

    private fun scheduleServiceReminder(reminder: ServiceReminder) {
        // A due time already past is clamped to zero and runs at once, e.g. due 5000 ms ago gives
        // max(0, -5000) = 0.
        val delay = max(0L, reminder.dueMillis - System.currentTimeMillis())
        val input = Data.Builder()
            .putLong("parameter_bike_id", reminder.bikeId)
            .build()

        val uniqueWorkName = buildUniqueWorkName(reminder.bikeId)
        val request = OneTimeWorkRequest.Builder(NextServiceWorker::class.java)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(input)
            .addTag("next_service_worker")
            .build()

        logger.fine("enqueueUniqueWork: $uniqueWorkName, delay=$delay")
        // REPLACE drops any pending request with the same name, so each bike has at most one
        // queued reminder job.
        workManager.enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.REPLACE, request)

        // Moving the row to SCHEDULED takes it out of the NEW query, so the NEW observer does not
        // enqueue it again.
        reminder.copy(state = ServiceReminder.State.SCHEDULED).let {
            launch(AppDispatchers.ioContext()) {
                serviceReminderDao.update(it)
            }
        }
    }

    /**
     * One name per bike id, e.g. bike 42 gives "next_service_reminder_42".
     */
    private fun buildUniqueWorkName(bikeId: Long): String = "next_service_reminder_$bikeId"

    private suspend fun addOrUpdateReminder(reminder: ServiceReminder) {
        logger.fine("Adding or updating reminder: $reminder")
        serviceReminderDao.upsert(reminder)
    }

    private suspend fun deleteObsoleteReminders(bikes: List<Bike>, reminders: List<ServiceReminder>) {
        reminders
            .filter { reminder -> bikes.none { reminder.bikeId == it.id } }
            .forEach { reminder ->
                reminder.copy(state = ServiceReminder.State.CANCEL).also {
                    logger.fine("Cancelling reminder: $it")
                    serviceReminderDao.update(it)
                }
            }
    }

    private suspend fun updateOrCreateReminders(bikes: List<Bike>, reminders: List<ServiceReminder>) {

        // The first list holds bikes with no stored reminder and the second holds bikes that have
        // one.
        val (bikesWithoutReminder, withReminder) = bikes.partition { bike ->
            reminders.none { rem -> rem.bikeId == bike.id }
        }

        // Create reminders for bikes without a reminder
        bikesWithoutReminder
            .filter { (it.mileage?.kilometers ?: 0.0) > MIN_DISTANCE }
            .forEach { bike ->
                val now = System.currentTimeMillis()
                // Only new bikes whose mileage (km) is above MIN_DISTANCE reach this point. The
                // developer delay takes priority. Next, a distance to the next service below
                // MIN_DISTANCE_THRESHOLD makes the reminder due now. Otherwise the due time is
                // next service's due date minus the interval, or now if there is no date.
                val dueMillis = when {
                    DeveloperSettings.isOfflineNotificationDebugInterval() -> {
                        now + DEVELOPER_DELAY_MILLIS
                    }
                    // Below the distance threshold the reminder is due right away
                    (bike.nextServiceDistance?.kilometers ?: 0.0) < MIN_DISTANCE_THRESHOLD -> {
                        now
                    }
                    else -> {
                        bike.nextServiceDueDate?.let { it.time - SERVICE_INTERVAL_MILLIS } ?: now
                    }
                }
                val state = when {
                    // A due time at or after now makes the row NEW, so the observer schedules work
                    // for it. An earlier due time stores the row as TRIGGERED, and no work is
                    // enqueued for it here.
                    dueMillis >= now -> ServiceReminder.State.NEW
                    else -> ServiceReminder.State.TRIGGERED
                }
                ServiceReminder(bike.id, bike.lastConnectedDate.time, dueMillis, state, null).also {
                    addOrUpdateReminder(it)
                }
            }

        // Update last connected date for existing reminders
        withReminder
            .filter { bike ->
                val reminder = reminders.firstOrNull { it.bikeId == bike.id }
                // A reminder is refreshed only if it is not cancelled and the bike has connected
                // since the row was written. E.g. stored 1000 against bike 2000 is refreshed,
                // while equal values are skipped.
                reminder != null && reminder.state != ServiceReminder.State.CANCEL && reminder.bikeLastConnectedMillis < bike.lastConnectedDate.time
            }
            .forEach { bike ->
                val now = System.currentTimeMillis()
                val dueMillis = when {
                    DeveloperSettings.isOfflineNotificationDebugInterval() -> {
                        now + DEVELOPER_DELAY_MILLIS
                    }
                    // Below the distance threshold the reminder is due right away
                    (bike.nextServiceDistance?.kilometers ?: 0.0) < MIN_DISTANCE_THRESHOLD -> {
                        now
                    }
                    else -> {
                        bike.nextServiceDueDate?.let { it.time - SERVICE_INTERVAL_MILLIS } ?: now
                    }
                }
                // Always NEW, so the observer enqueues the work again with REPLACE, and a past due
                // time runs immediately.
                val state = ServiceReminder.State.NEW
                // Keeps the old lastDueMillis only when the new due time is not in the future; a
                // future due time clears it to null.
                val lastDueMillis = if (dueMillis > now) {
                    null
                } else {
                    reminders.first { it.bikeId == bike.id }.lastDueMillis
                }
                ServiceReminder(bike.id, bike.lastConnectedDate.time, dueMillis, state, lastDueMillis).also {
                    addOrUpdateReminder(it)
                }
            }
    }

    private suspend fun updateReminders(bikes: List<Bike>) {
        // Both steps use one snapshot. Obsolete reminders only match bikes missing from the list,
        // so the two steps never touch the same bike.
        val reminders = serviceReminderDao.getAll()
        updateOrCreateReminders(bikes, reminders)
        deleteObsoleteReminders(bikes, reminders)
    }

    companion object {
        const val MAX_WORK_ITEMS = 8

        /**
         * 30 days, i.e. 2,592,000,000 ms.
         */
        private val SERVICE_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(30)

        private val DEVELOPER_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(10)

        private const val MIN_DISTANCE_THRESHOLD = 1000L
        private const val MIN_DISTANCE = 250L

        val reminderWindow = TimeUnit.DAYS.toMillis(14)

        val checkInterval = TimeUnit.MINUTES.toMillis(1)
    }
}
