package com.torvatec.connride.feature.notificationcenter.data

import com.torvatec.connride.StringResources
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponentType
import com.torvatec.connride.foundation.resources.ResourceStrings
import com.torvatec.connride.persistence.room.entity.Bike

/**
 * Adds the bike's next-service reminder to the notification center: the reminder's title, and its text
 * with the bike's name as the list's second line and the detail's body. Returns the stored entry's id.
 */
suspend fun NotificationRepository.createServiceNotification(bike: Bike): Long {
    val text = ResourceStrings.getString(StringResources.next_service_notification_text, bike.name)
    return addNotification(
        Notification(
            title = ResourceStrings.getString(StringResources.next_service_notification_title),
            summary = text,
            content = listOf(NotificationComponent(NotificationComponentType.BODY, text))
        )
    )
}
