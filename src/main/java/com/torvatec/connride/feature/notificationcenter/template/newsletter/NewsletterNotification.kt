/*
 * Builds the newsletter notification from a bundled JSON asset, filling summary with the rendered
 * body text; a missing asset or bad JSON gives null.
 */
package com.torvatec.connride.feature.notificationcenter.template.newsletter

import android.content.Context
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.feature.notificationcenter.template.BaseNotificationTemplate
import com.torvatec.connride.feature.notificationcenter.template.FormatterRegistry

object NewsletterNotification : BaseNotificationTemplate() {

    private fun buildNotification(context: Context, json: String): Notification? {
        val notification = parseNotification(json) ?: return null
        notification.summary = getBodyText(context, notification.content)

        return notification
    }

    fun createNewsletter(context: Context): Notification? {
        // Registers a LinkComponentFormatter under bmwXqLink only if no formatter holds that key,
        // so later calls keep the first instance.
        if (!FormatterRegistry.hasHandler("bmwXqLink")) {
            FormatterRegistry.register("bmwXqLink", LinkComponentFormatter(context))
        }

        val json = readAsset(context, "newsletter-notification.json") ?: return null
        return buildNotification(context, json)
    }
}
