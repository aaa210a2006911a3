/*
 * Handles taps on next-service notification actions. Every broadcast that carries a notification
 * id cancels that notification. Only the remind-me-later action also moves the bike's stored
 * remind time into the future through the DAO. The notification manager and DAO come from the
 * dependency container lazily, on first use.
 */
package com.torvatec.connride.service.nextservice

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.persistence.room.dao.NextServiceDao
import com.torvatec.connride.persistence.settings.DeveloperSettings
import kotlinx.coroutines.runBlocking

class NextServiceReceiver : BroadcastReceiver(), org.koin.standalone.KoinComponent {

    // Both dependencies are resolved lazily from the root scope of the dependency container
    private val notificationManager: NotificationManager by lazy {
        getKoin().get<NotificationManager>("notification")
    }
    private val dao: NextServiceDao by lazy {
        getKoin().get<NextServiceDao>()
    }

    enum class Action(val string: String) {
        DISMISS("nextservice.intent.action.DISMISS"),
        REMIND_ME_LATER("nextservice.intent.action.REMIND_ME_LATER")
    }

    /**
     * Receives broadcast indicating that notification should be dismissed or postponed.
     * @see Action
     */
    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        // Bundle.getInt returns 0 when the key is absent, so any non-null extras bundle leads to a
        // cancel call.
        extras?.getInt(EXTRA_NOTIFICATION_ID)?.let { notificationId ->
            notificationManager.cancel(notificationId)
        }

        if (intent.action != Action.REMIND_ME_LATER.string) {
            return
        }

        // A missing bike id falls back to -1, which takeIf rejects, so nothing is stored for it.
        extras?.getLong(EXTRA_BIKE_ID, -1L)?.takeIf { it >= 0 }?.let { bikeId ->
            val delay = if (DeveloperSettings.isDeveloperOptionsVisible()) {
                NextServiceUseCase.checkInterval
            } else {
                NextServiceUseCase.reminderWindow
            }

            // runBlocking keeps onReceive from returning until the database write on the io
            // dispatcher has finished.
            runBlocking(AppDispatchers.io) {
                dao.updateRemindTime(bikeId, System.currentTimeMillis() + delay)
            }
        }
    }

    companion object {
        private const val EXTRA_NOTIFICATION_ID = "extra_notification_id"
        private const val EXTRA_BIKE_ID = "extra_bike_id"
    }
}
