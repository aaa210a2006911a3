package com.torvatec.connride.feature.notificationcommon

/** Creates the newsletter notification once the app has been started often enough. */
interface NewsletterNotificationCreator {
    suspend fun execute()
}

/** Implemented by the notification center's use case that serves [NewsletterNotificationCreator]. */
interface MarkAllReadBinding : NewsletterNotificationCreator
