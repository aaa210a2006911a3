/*
 * Builds the battery reminder notification for a bike from a bundled JSON asset. It reads and
 * parses the asset, renders the body text into summary, and sets the title from the bike's
 * description. A missing asset or unparsable JSON gives null.
 */
package com.torvatec.connride.feature.notificationcenter.template.battery

import android.content.Context
import com.torvatec.connride.feature.notificationcenter.NotificationStrings
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.feature.notificationcenter.template.BaseNotificationTemplate
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.utils.extensions.database.getDescription

object BatteryReminderNotification : BaseNotificationTemplate() {

    private fun buildNotification(context: Context, json: String, bike: Bike): Notification? {
        val notification = parseNotification(json) ?: return null
        val description = bike.getDescription()
        // Either of the two descriptions matched here gets the generic bike string; any other
        // description is formatted into the model string.
        val bikeModel = if (description == "Unknown" || description == "BMW Motorrad") {
            context.getString(NotificationStrings.GENERIC_BIKE)
        } else {
            context.getString(NotificationStrings.BIKE_MODEL, description)
        }
        notification.summary = getBodyText(context, notification.content)

        return notification.copy(title = bikeModel)
    }

    fun createBatteryReminder(context: Context, bike: Bike): Notification? {
        val json = readAsset(context, "battery-reminder-notification.json") ?: return null
        return buildNotification(context, json, bike)
    }
}
