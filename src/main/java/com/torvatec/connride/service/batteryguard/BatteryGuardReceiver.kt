/*
 * Handles taps on battery-guard notification actions. Every broadcast cancels the notification
 * whose id it carries. A REMIND_ME_LATER broadcast also resets that bike's battery reminder to the
 * new state with a later check time. The DAO write runs synchronously, so it finishes before
 * onReceive returns.
 */
package com.torvatec.connride.service.batteryguard

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.persistence.room.dao.BatteryReminderDao
import com.torvatec.connride.persistence.settings.DeveloperSettings
import kotlinx.coroutines.runBlocking
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class BatteryGuardReceiver : BroadcastReceiver(), KoinComponent {

    private val notificationManager: NotificationManager by inject()

    private val batteryReminderDao: BatteryReminderDao by inject()

    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        val extras = intent.extras
        // Bundle.getInt yields 0 when the key is missing, so extras without an id cancel
        // notification 0.
        extras?.getInt("extra_notification_id")?.also(notificationManager::cancel)

        if (intent.action == Action.REMIND_ME_LATER.string) {
            // A missing bike id reads as -1 and is skipped by the check below.
            extras?.getLong("extra_bike_id", -1)?.let { bikeId ->
                if (bikeId >= 0) {
                    val reminderInterval: Long =
                        if (DeveloperSettings.isOfflineNotificationDebugInterval()) {
                            BatteryGuardUseCase.DEV_REMINDER_DELAY
                        } else {
                            BatteryGuardUseCase.reminderInterval
                        }
                    // Blocks until the io-dispatched update completes; for example, with now at
                    // 1000 and an interval of 500, nextCheck is stored as 1500.
                    runBlocking(CoroutineDispatchers.io) {
                        batteryReminderDao.updateStateToNew(
                            bikeId = bikeId,
                            nextCheck = System.currentTimeMillis() + reminderInterval
                        )
                    }
                }
            }
        }
    }

    enum class Action(val string: String) {
        DISMISS("batteryguard.intent.action.DISMISS"),
        REMIND_ME_LATER("batteryguard.intent.action.REMIND_ME_LATER")
    }
}
