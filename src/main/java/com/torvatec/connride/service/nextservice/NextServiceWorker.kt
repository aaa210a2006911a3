/*
 * Shows a reminder notification for a bike's next service and then marks that bike's stored
 * reminder as triggered. The work input supplies the bike id. The worker loads the bike, its
 * stored reminder and its model info on the IO dispatcher. It reuses or creates a
 * notification-center entry, then builds a notification with a large photo, a deep link into the
 * app, and dismiss and remind-later actions sent to NextServiceReceiver. The stored reminder is
 * then saved with state TRIGGERED and the notification-center id, so later runs reuse that entry.
 */
package com.torvatec.connride.service.nextservice

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import bikestate.BikeStateHolder
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.data.bike.BikeImageLoader
import com.torvatec.connride.foundation.resources.ResourceStrings
import com.torvatec.connride.persistence.room.dao.NextServiceDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.ServiceReminder
import com.torvatec.connride.service.NotificationChannels
import com.torvatec.connride.ui.LaunchActivity
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent

/**
 * Background work item whose dependencies are fetched through its own get helper.
 */
class NextServiceWorker(
    private val context: Context,
    private val workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {

    companion object

    /**
     * Each dependency is resolved lazily on first access, so nothing is looked up until doWork
     * touches it.
     */
    private val reminderDao: NextServiceDao by lazy { get() }
    private val bikeRepository: IBikeRepository by lazy { get() }
    private val notificationCreator: BikeStateHolder by lazy { get() }
    private val notificationManager: NotificationManager by lazy { get("notification") }

    override suspend fun doWork(): Result {
        // A missing input value falls back to -1, which is still passed to the repository lookup.
        val bikeId = workerParameters.inputData.getLong(
            "parameter_bike_id",
            -1L
        )
        val bike = getBike(bikeId)

        NextServiceLog.logger().fine("Show service reminder for bike=${bike?.id}")

        // Both stay null when the bike is not found, which turns the later reminder update into a
        // no-op.
        var reminder: ServiceReminder? = null
        var ncNotificationId: Long? = null

        if (bike != null) {
            reminder = withContext(AppDispatchers.io()) {
                reminderDao.getByBikeId(bikeId).firstOrNull()
            }
            val bikeName = bike.name

            // Reuse the notification center entry of an existing reminder, otherwise create one
            ncNotificationId = reminder?.ncNotificationId ?: notificationCreator.createNotification(bike)
                // The notification id is derived from the bike id, for example bikeId 3 gives
                // 10000 + 1458 + 3 = 11461. Notifying again for the same bike therefore replaces
                // its earlier notification.
                val notificationId = 10000 + 1458 + bikeId.toInt()

                val title = ResourceStrings.getString(StringResources.next_service_notification_title)
                val text = ResourceStrings.getString(StringResources.next_service_notification_text, bikeName)

                val openAppPendingIntent = createNotificationCenterIntent(
                    ncNotificationId,
                    bikeId
                )
                // Both action intents put notificationId and bikeId in their extras, so the
                // receiver knows which notification and which bike the tapped button belongs to.
                val remindLaterPendingIntent = createActionPendingIntent(
                    notificationId,
                    bikeId,
                    NextServiceReceiver.Action.REMIND_ME_LATER
                )
                val dismissPendingIntent = createActionPendingIntent(
                    notificationId,
                    bikeId,
                    NextServiceReceiver.Action.DISMISS
                )

                // The bike's stored side view in its colour, drawn to the large icon's size; loading
                // runs on the IO dispatcher and may yield null, in which case no large icon is set.
                val largeIcon: Bitmap? = getBitmap(bike)

                NotificationChannels.createChannel(
                    "NotificationWorker",
                    context.getString(R.string.next_service_notification_channel),
                    notificationManager
                )
                val notification = NotificationCompat
                    .Builder(context, "NotificationWorker")
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setShowWhen(false)
                    .setOngoing(false)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(AppDrawables.ic_notification_small)
                    .setDeleteIntent(dismissPendingIntent)
                    .setContentIntent(openAppPendingIntent)
                    .addAction(
                        AppDrawables.ic_action_dismiss,
                        ResourceStrings.getString(StringResources.notification_action_dismiss),
                        dismissPendingIntent
                    )
                    .addAction(
                        AppDrawables.ic_action_remind_later,
                        ResourceStrings.getString(StringResources.notification_action_remind_later),
                        remindLaterPendingIntent
                    )
                    .build()

                // Posting happens only inside the bike != null branch, so an unknown bike produces
                // no notification.
                notificationManager.notify(notificationId, notification)
            }

        // The reminder is copied rather than mutated, then persisted only if one was found for
        // this bike.
        withContext(AppDispatchers.io()) {
            reminder = reminder?.copy(state = ServiceReminder.State.TRIGGERED, ncNotificationId = ncNotificationId)
            reminder?.let { reminderDao.update(it) }
        }

        // Success is returned even when no bike or reminder exists, so the work is not retried in
        // that case.
        return Result.success()
    }

    private suspend fun getBike(bikeId: Long): Bike? {
        return withContext(AppDispatchers.io()) {
            bikeRepository.getBikeById(bikeId)
        }
    }

    private suspend fun getBitmap(bike: Bike): Bitmap? {
        return withContext(AppDispatchers.io()) {
            BikeImageLoader.createBitmap(context, bike, bike.color)
        }
    }

    /**
     * Resolves an instance by its reified class and an optional qualifier, which the lazy fields
     * rely on.
     */
    private inline fun <reified T : Any> get(qualifier: String? = null): T {
        return getKoin().get<T>(qualifier ?: "")
    }

    /**
     * Builds the broadcast that NextServiceReceiver gets when the user taps a notification action.
     */
    fun createActionPendingIntent(
        notificationId: Int,
        bikeId: Long,
        action: NextServiceReceiver.Action
    ): PendingIntent {
        val intent = Intent(context, NextServiceReceiver::class.java).apply {
            setAction(action.string)
            putExtra("extra_notification_id", notificationId)
            putExtra("extra_bike_id", bikeId)
        }

        // The bike id is the request code for both actions; their differing intent actions keep
        // the two PendingIntents distinct, and FLAG_UPDATE_CURRENT refreshes the extras.
        return PendingIntent.getBroadcast(
            context,
            bikeId.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Builds the tap target that opens LaunchActivity on the notification-center entry for this
     * reminder.
     */
    fun createNotificationCenterIntent(ncNotificationId: Long?, bikeId: Long): PendingIntent {
        val notificationDeepLink = Intent(context, LaunchActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.Builder()
                .scheme(context.getString(StringResources.app_scheme))
                .appendPath("notificationcenter")
                .appendPath("notification")
                .appendQueryParameter("id", "$ncNotificationId")
                .build()
            // The id is sent twice, as a URI query parameter and as an extra, so the activity can
            // read it either way.
            putExtra("extra_notification_id", ncNotificationId)
        }

        return PendingIntent.getActivity(
            context,
            bikeId.toInt(),
            notificationDeepLink,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
