/*
 * Registers Android notification channels with vibration and lights disabled, public lockscreen
 * visibility and sound muted unless requested, and removes channels by id. createChannel fixes
 * importance at IMPORTANCE_DEFAULT and delegates to createChannelWithImportance, which builds and
 * registers the channel.
 */
package com.torvatec.connride.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.annotation.IntRange

internal object NotificationChannels {
    @JvmOverloads
    fun createChannel(
        channelId: String,
        name: String,
        notificationManager: NotificationManager,
        soundEnabled: Boolean = false,
    ) {
        createChannelWithImportance(channelId, name, notificationManager, NotificationManager.IMPORTANCE_DEFAULT, soundEnabled)
    }

    /**
     * Creates a new [NotificationChannel] inside the given [notificationManager].
     *
     * For details on the single parameters, see [NotificationChannel].
     */
    @JvmOverloads
    fun createChannelWithImportance(
        channelId: String,
        name: String,
        notificationManager: NotificationManager,
        @IntRange(from = NotificationManager.IMPORTANCE_NONE.toLong(),
            to = NotificationManager.IMPORTANCE_MAX.toLong()) importance: Int,
        soundEnabled: Boolean = false,
    ) {
        // The range check backs up the IntRange annotation at runtime: IMPORTANCE_UNSPECIFIED,
        // which lies below IMPORTANCE_NONE, becomes IMPORTANCE_DEFAULT.
        val channel = NotificationChannel(
            channelId,
            name,
            if (importance in NotificationManager.IMPORTANCE_NONE..NotificationManager.IMPORTANCE_MAX) {
                importance
            } else {
                NotificationManager.IMPORTANCE_DEFAULT
            })
        channel.enableVibration(false)
        channel.enableLights(false)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        if (!soundEnabled) {
            // A null sound URI and null attributes make the channel silent.
            channel.setSound(null, null)
        }
        notificationManager.createNotificationChannel(channel)
    }

    fun deleteChannel(
        channelId: String,
        notificationManager: NotificationManager,
    ) {
        notificationManager.deleteNotificationChannel(channelId)
    }
}
