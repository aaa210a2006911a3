/*
 * Keeps one battery reminder row per bike in step with each bike's last connection time, and turns
 * those rows into delayed WorkManager jobs. Changes to the bike list are filtered by id and
 * connection date, then processed under a mutex by updateReminders. That step upserts NEW
 * reminders, or marks the reminders of bikes that are gone as CANCEL. Two DAO observers then act
 * on the row state: NEW rows are enqueued as unique work per bike and set to SCHEDULED, and CANCEL
 * rows have their work cancelled and are deleted.
 */
package com.torvatec.connride.service.batteryguard

import androidx.lifecycle.MediatorLiveData
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.bike.AllBikesSource
import com.torvatec.connride.persistence.room.dao.BatteryReminderDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BatteryReminder
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.utils.extensions.hasSameElements
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class BatteryGuardUseCase(
    private val batteryReminderDao: BatteryReminderDao,
    getBikesUseCase: AllBikesSource
) : KoinComponent, CoroutineScope {

    companion object {
        /**
         * The trigger time is the last connection time plus this delay; DEV_REMINDER_DELAY
         * replaces it when the developer debug interval setting is on.
         */
        val REMINDER_DELAY = TimeUnit.DAYS.toMillis(90)
        val DEV_REMINDER_DELAY = TimeUnit.SECONDS.toMillis(10)
        val reminderInterval = TimeUnit.DAYS.toMillis(14)
        val checkInterval = TimeUnit.MINUTES.toMillis(1)
    }

    private val job = Job()
    override val coroutineContext: CoroutineContext = CoroutineDispatchers.defaultContext().plus(job)
    /**
     * Two permits allow one coroutine to run an update while one more waits for the mutex.
     */
    private val semaphore = Semaphore(2)
    private val mutex = Mutex()

    private val workManager: WorkManager by inject()

    private val logger = batteryGuardUseCaseLogger

    init {

        // Only id and lastConnectedDate count, so changes to other bike fields start no update.
        val areEqual: (Bike, Bike) -> Boolean = { bike1, bike2 ->
            bike1.id == bike2.id && bike1.lastConnectedDate == bike2.lastConnectedDate
        }

        val newOrUpdatedBikes: MediatorLiveData<List<Bike>> = MediatorLiveData()
        newOrUpdatedBikes.addSource(getBikesUseCase.execute(Unit)) { allBikes ->
            val currentBikes = newOrUpdatedBikes.value
            // The first emission always passes because the value is still null; later lists pass
            // only if some bike's id or date differs under areEqual.
            if (currentBikes == null || !currentBikes.hasSameElements(allBikes, areEqual)) {
                newOrUpdatedBikes.value = allBikes
            }
        }

        // A reminder leaves this list once scheduleReminder stores it as SCHEDULED, and it returns
        // only when an upsert sets it back to NEW.
        batteryReminderDao.observeRemindersByState(BatteryReminder.State.NEW).observeForever { newReminders ->
            if (newReminders.isNotEmpty()) logger.fine("New reminders: $newReminders")
            newReminders.forEach {
                scheduleReminder(it)
            }
        }

        batteryReminderDao.observeRemindersByState(BatteryReminder.State.CANCEL).observeForever { cancelReminders ->
            if (cancelReminders.isNotEmpty()) logger.fine("Reminders to cancel: $cancelReminders")
            cancelReminders.forEach {
                cancelReminder(it)
            }
        }

        newOrUpdatedBikes.observeForever { observedBikes ->
            logger.fine("All bikes: ${observedBikes.map { "[id=${it.id}, lastConnectedDate=${it.lastConnectedDate.time}]" }}")
            // At most one update runs while one more waits for the mutex; further changes are dropped meanwhile
            if(semaphore.tryAcquire()){
                logger.finest("Acquired semaphore (remaining permits=${semaphore.availablePermits}), launch coroutine and wait to lock mutex")
                launch(CoroutineDispatchers.backgroundContext()) {
                    mutex.withLock {
                        logger.finest("Mutex locked")
                        // This reads the value current at lock time, not at launch time, so a
                        // waiting coroutine also covers changes dropped while both permits were
                        // taken.
                        newOrUpdatedBikes.value?.let { updateReminders(it) }
                    }
                    logger.finest("Mutex unlocked, releasing semaphore")
                    // The permit is released only after the mutex is unlocked, so the next bike
                    // change can launch a new update.
                    semaphore.release()
                }
            } else{
                logger.finest("Semaphore has no permits")
            }
        }
    }

    private fun cancelReminder(reminder: BatteryReminder) {
        val workName = workName(reminder.bikeId)
        // Work is named per bike, so this cancels whatever job that bike has pending.
        workManager.cancelUniqueWork(workName)

        launch(CoroutineDispatchers.backgroundContext()) {
            // Once the row is deleted, the bike has no reminder, so if it appears again
            // updateOrCreateReminders creates a fresh one.
            batteryReminderDao.delete(reminder)
        }
    }

    private fun workName(bikeId: Long) = "battery_reminder_$bikeId"

    private fun scheduleReminder(reminder: BatteryReminder) {
        // A trigger time already in the past clamps to zero. For example, a trigger time 1000 ms
        // ago gives max(0, -1000) = 0, so the work runs without delay.
        val delay = max(0, reminder.triggerTime - System.currentTimeMillis())

        val data = Data.Builder()
            .putLong("parameter_bike_id", reminder.bikeId)
            .build()

        val workName = workName(reminder.bikeId)

        val workRequest = OneTimeWorkRequestBuilder<BatteryGuardWorker>()
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(data)
            .addTag("battery_guard_worker")
            .build()


        logger.fine("enqueueUniqueWork: $workName, delay=$delay")
        // REPLACE lets a reminder that was upserted again for the same bike supersede the pending
        // job with its new trigger time.
        workManager
            .enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, workRequest)

        // Mark as scheduled so the observer of new reminders does not schedule it again
        val reminderWithUpdatedState = reminder.copy(state = BatteryReminder.State.SCHEDULED)
        launch(CoroutineDispatchers.backgroundContext()) {
            batteryReminderDao.update(reminderWithUpdatedState)
        }
    }

    private suspend fun updateReminders(allBikes: List<Bike>) {
        // Both steps work from this one snapshot of the reminders.
        val allReminders = batteryReminderDao.getAll()
        updateOrCreateReminders(allBikes, allReminders)
        deleteObsoleteReminders(allBikes, allReminders)
    }

    private suspend fun deleteObsoleteReminders(
        allBikes: List<Bike>,
        allReminders: List<BatteryReminder>
    ) {
        // Any reminder whose bike id is missing from the list is cancelled; an empty bike list
        // cancels all of them.
        allReminders
            .filter { reminder -> allBikes.all { bike -> bike.id != reminder.bikeId } }
            .map { reminder -> reminder.copy(state = BatteryReminder.State.CANCEL) }
            .forEach { reminder ->
                logger.fine("Cancelling reminder: $reminder")
                batteryReminderDao.update(reminder)
            }
    }

    private suspend fun updateOrCreateReminders(
        allBikes: List<Bike>,
        allReminders: List<BatteryReminder>
    ) {
        // The setting is read on each update, so a change affects only reminders written
        // afterwards.
        val reminderDelay = if (DeveloperSettings.isOfflineNotificationDebugInterval()) DEV_REMINDER_DELAY else REMINDER_DELAY
        allBikes
            .filter { bike ->
                !allReminders.any { it.bikeId == bike.id } ||
                        allReminders.any {
                            // A bike qualifies if it has no reminder, or has a reminder that is
                            // not cancelled and is older. For example, a stored lastConnectedTime
                            // of 100 against a bike date of 200 yields a triggerTime of 200 plus
                            // the delay. A bike whose only reminder is CANCEL is skipped until
                            // that row is deleted.
                            it.bikeId == bike.id
                                    && it.state != BatteryReminder.State.CANCEL
                                    && it.lastConnectedTime < bike.lastConnectedDate.time
                        }
            }
            .map { bike ->
                BatteryReminder(
                    bikeId = bike.id,
                    lastConnectedTime = bike.lastConnectedDate.time,
                    triggerTime = bike.lastConnectedDate.time + reminderDelay,
                    state = BatteryReminder.State.NEW,
                    null
                )
            }
            .forEach {
                logger.fine("Adding or updating reminder: $it")
                // The upsert sets state back to NEW, so even a SCHEDULED reminder is enqueued
                // again by the NEW observer.
                batteryReminderDao.upsert(it)
            }
    }
}
