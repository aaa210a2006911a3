package com.torvatec.connride.feature.notificationcenter.data.model

import java.util.Date

/**
 * A message of the notification center, as its templates (the JSON assets battery-reminder- and newsletter-notification.json, read with
 * Gson), its list, its detail and the repository use it. Every field has a default, so Gson builds
 * a template through the no-arg constructor: it comes unread and dated when it is read.
 */
data class Notification(
    val id: Long = 0L,
    val date: Date = Date(),
    val unread: Boolean = true,
    val title: String = "",
    /** The list's second line: the raw value of the first body component (a string resource name). */
    var summary: String? = null,
    val type: NotificationType = NotificationType.INFORMATION,
    /** What the detail shows, in order. */
    val content: List<NotificationComponent> = emptyList()
)

/** One part of a notification's detail: an image (a drawable name) or a body (a string name). */
data class NotificationComponent(
    val type: NotificationComponentType = NotificationComponentType.BODY,
    val value: String? = null,
    val links: List<String> = emptyList(),
    /** Each `%key%` marker of the body text, with what replaces it and the formatter role that does. */
    val placeholders: List<NotificationPlaceholder> = emptyList()
)

data class NotificationPlaceholder(
    val key: String = "",
    val value: String? = null,
    val role: String? = null,
    val additionalArguments: PlaceholderArguments = PlaceholderArguments()
)

/** The link placeholder's kind ("kmi" or "rfs"). */
data class PlaceholderArguments(val type: String? = null)

enum class NotificationComponentType { IMAGE, BODY }

enum class NotificationType {
    INFORMATION, EVENT, TIPPS, TRAFFIC_WARNING;

    /** The message type as the analytics events name it. */
    fun convertToAnalyticsEventKeys(): String = name.lowercase()
}
