/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived builds a
 * notification from the payload's title and body, then in a coroutine on the IO dispatcher picks
 * what a tap opens: a notification-center deep link when the payload is a battery guard trigger
 * with a parseable level and a known bike, otherwise the main activity. It then loads a large icon
 * from the payload's image URL, falling back to a bundled icon, wraps the tap target in a
 * PendingIntent and posts the notification. Its collaborators are injected through Koin.
 */
package com.torvatec.connride.feature.notification.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.torvatec.connride.persistence.room.entity.Bike as BikeEntity
import coil.Coil
import coil.request.ImageRequest
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.feature.nc.BatteryGuardLevel
import com.torvatec.connride.feature.notification.NotificationResources
import com.torvatec.connride.feature.notification.NotificationStrings
import com.torvatec.connride.feature.notification.data.NotificationRegistrationRepository
import com.torvatec.connride.ui.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import notificationcenter.NotificationCenterService
import org.koin.android.ext.android.inject
import org.koin.standalone.KoinComponent

class FirebaseNotificationService : FirebaseMessagingService(),
    KoinComponent,
    CoroutineScope {

    /**
     * Everything started with launch in this service runs on the IO dispatcher, so repository
     * calls and image loading stay off the main thread.
     */
    override val coroutineContext: CoroutineDispatcher = Dispatchers.IO

    /**
     * The "notification" qualifier selects which NotificationManager binding Koin supplies.
     */
    private val notificationManager by inject<NotificationManager>("notification")
    private val bikeRepository by inject<IBikeRepository>()
    private val notificationCenterService by inject<NotificationCenterService>()
    private val registrationRepository by inject<NotificationRegistrationRepository>()

    companion object {}

    /**
     * Called when the foreground-service time limit is reached; the service stops itself after the
     * base handling.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        stopSelf()
    }

    /**
     * Build image for the large notification icon, image comes from the push notification, defaults to a bundled icon as fallback
     */
    private suspend fun loadNotificationIcon(message: RemoteMessage): Bitmap {
        val iconImageUrl = message.data["imageUrl"]
        val imageRequest = ImageRequest.Builder(this)
            .data(iconImageUrl)
            .build()
        val loader = Coil.imageLoader(this)
        // A null drawable from the load result switches to the bundled fallback resource.
        val drawable = loader.execute(imageRequest).drawable
            ?: ContextCompat.getDrawable(this, NotificationResources.iconFallbackRes)
        // The cast requires both the loaded image and the fallback to be BitmapDrawable instances.
        return (drawable as BitmapDrawable).bitmap
    }

    /**
     * Build deeplink for the notification, depending on the battery guard status and the bike
     */
    private suspend fun buildContentIntent(
        message: RemoteMessage,
        notification: NotificationCompat.Builder
    ): Intent {
        val vin = message.data["vin"]
        // A missing or unrecognised level string becomes null instead of throwing, which sends the
        // tap to the main activity.
        val bleLevel = message.data["statusBatteryGuard"]?.let { statusBatteryGuard ->
            kotlin.runCatching {
                BatteryGuardLevel.valueOf(statusBatteryGuard)
            }.getOrNull()
        }

        // The bike is looked up only when the payload carries a vin.
        val bike: BikeEntity? = vin?.let { bikeRepository.getBikeByVin(it) }

        return if (bleLevel != null && bike != null) {
            // Only this branch raises the priority, by changing the builder passed in by the
            // caller.
            notification.priority = NotificationCompat.PRIORITY_HIGH
            buildBatteryGuardIntent(bike = bike, bleLevel)
        } else {
            Intent.makeMainActivity(ComponentName(this, MainActivity::class.java))
        }
    }

    private suspend fun buildBatteryGuardIntent(bike: BikeEntity, batteryGuardLevel: BatteryGuardLevel): Intent {
        // The notification-center entry is updated first, because the deep link below needs the id
        // it returns.
        val notificationId = notificationCenterService.updateBatteryGuardNotification(bike, batteryGuardLevel)
        return Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // For a returned id of 42, the URI uses the app's scheme string, the path
            // notificationcenter/notification and the query id=42.
            data = Uri.Builder().apply {
                scheme(getString(NotificationStrings.schemeRes))
                appendPath("notificationcenter")
                appendPath("notification")
                appendQueryParameter("id", notificationId.toString())
            }.build()
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        NotificationLogger.info("${remoteMessage.messageId}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            NotificationLogger.info("Message data payload: " + remoteMessage.data)
            val notification = NotificationCompat
                .Builder(this, getString(NotificationStrings.pushChannelId))
                .setSmallIcon(NotificationResources.smallIconRes)
                .setContentTitle(remoteMessage.data["title"])
                .setContentText(remoteMessage.data["body"])
                .setAutoCancel(true)

            // Work is launched because the bike lookup, the notification-center update and icon
            // loading all suspend.
            launch {
                // With a fixed id, each new push replaces the previous notification instead of
                // adding another one.
                val notificationId = 3333

                // Uses deep-link for battery guard notifications, and defaults to main activity for all other purposes
                val contentIntent = if (remoteMessage.data["triggerReason"] == "BATTERY_GUARD") {
                    buildContentIntent(remoteMessage, notification)
                } else {
                    notification.priority = NotificationCompat.PRIORITY_DEFAULT
                    Intent.makeMainActivity(ComponentName(this@FirebaseNotificationService, MainActivity::class.java))
                }

                // The icon is loaded only after the tap target is chosen, and the coroutine waits
                // for the image request to finish before posting.
                notification.setLargeIcon(loadNotificationIcon(remoteMessage))

                // Reusing the notification id as the request code with FLAG_UPDATE_CURRENT makes a
                // matching earlier PendingIntent take the new intent's extras. FLAG_IMMUTABLE
                // stops the receiver from changing it.
                val contentPendingIntent = PendingIntent.getActivity(
                    this@FirebaseNotificationService,
                    notificationId,
                    contentIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
                notification.setContentIntent(contentPendingIntent)

                notificationManager.notify(notificationId, notification.build())
            }
        }
    }
}
