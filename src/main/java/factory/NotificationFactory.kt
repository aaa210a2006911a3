package factory

import android.content.Context
import com.torvatec.connride.StringResources
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponentType
import com.torvatec.connride.persistence.room.entity.Bike

/** Builds the notification center's entries that the app creates itself. */
object NotificationFactory {

    /**
     * The bike's next-service reminder: its title, and its text with the bike's name as the list's second
     * line and the detail's body.
     */
    fun createNextServiceReminder(context: Context, bike: Bike): Notification? {
        val text = context.getString(StringResources.next_service_notification_text, bike.name)
        return Notification(
            title = context.getString(StringResources.next_service_notification_title),
            summary = text,
            content = listOf(NotificationComponent(NotificationComponentType.BODY, text))
        )
    }
}
