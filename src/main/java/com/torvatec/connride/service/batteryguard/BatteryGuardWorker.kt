/*
 * Reads the bike id from the work's input, loads that bike and its first battery reminder from the
 * database, and ends quietly when either is missing. Otherwise it registers the reminder channel
 * and posts a system notification that opens the main screen. Only after that, in one blocking
 * block, it inserts the notification-center entry and stores the reminder as triggered with that
 * entry's id.
 */
package com.torvatec.connride.service.batteryguard

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.R
import com.torvatec.connride.feature.notificationcommon.NotificationInserter
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.BatteryReminder
import com.torvatec.connride.service.NotificationChannels
import com.torvatec.connride.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Runs when a bike's battery reminder is due (scheduled by [BatteryGuardUseCase]): it reminds the
 * rider to check the battery of a bike that has not been connected for a long time, adds the
 * reminder to the notification center (while that feature is on), and marks the reminder as
 * triggered with the notification center's id.
 */
class BatteryGuardWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters), KoinComponent {

    override fun doWork(): Result {
        // A missing id reads as -1 and still goes through the same lookups.
        val bikeId = inputData.getLong("parameter_bike_id", -1)
        val database = WelviTixDatabaseController.getInstance().database
        val bike = database.bikeDao().getBikeById(bikeId)
        // doWork is not a coroutine, so the suspending DAO call runs blocking on the worker's
        // thread; when the vehicle has several reminders, only the first is used.
        val reminder = runBlocking { database.batteryReminderDao().getByVehicleId(bikeId) }.firstOrNull()
        if (bike == null || reminder == null) {
            batteryGuardWorkerLogger.fine("No bike or reminder for bike id $bikeId")
            // The result is success rather than failure or retry, so the work is not run again for
            // a bike or reminder that no longer exists.
            return Result.success()
        }

        // Each bike gets one id, which is also the PendingIntent's request code: bike 7 gives
        // 0x4200 + 7 = 16903, so a later reminder for the same bike replaces the one shown.
        val notificationId = NOTIFICATION_ID_BASE + bikeId.toInt()
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel has to exist before notify, or newer Android versions drop the notification.
        NotificationChannels.createChannel(
            CHANNEL_ID,
            applicationContext.getString(R.string.icc_battery_reminder_channel),
            notificationManager
        )
        val contentIntent = PendingIntent.getActivity(
            applicationContext, notificationId,
            Intent.makeMainActivity(ComponentName(applicationContext, MainActivity::class.java)),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A bike without a name puts an empty name into the text; auto-cancel removes the
        // notification once it is tapped.
        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setContentTitle(applicationContext.getString(R.string.icc_battery_reminder_title))
            .setContentText(applicationContext.getString(R.string.icc_battery_reminder_text, bike.name ?: ""))
            .setSmallIcon(DrawableRes.NOTIFICATION_ICON)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(notificationId, notification)
        batteryGuardWorkerLogger.fine("Battery reminder shown for bike $bikeId")

        // The stored notificationId is the one the notification center returns, not the system
        // notification's id used above.
        runBlocking {
            val ncNotificationId = get<NotificationInserter>().insert(bike)
            database.batteryReminderDao().update(
                reminder.copy(state = BatteryReminder.State.TRIGGERED, notificationId = ncNotificationId)
            )
        }
        return Result.success()
    }

    private companion object {
        const val CHANNEL_ID = "battery_reminder"
        const val NOTIFICATION_ID_BASE = 0x4200
    }
}
