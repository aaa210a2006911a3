/*
 * Adds a newsletter notification to the repository once the app start count reaches three, guarded
 * by a settings flag. execute runs on the IO dispatcher, checks the count and the flag, creates
 * the notification and then sets the flag, so later calls return early.
 */
package com.torvatec.connride.feature.notificationcenter.domain

import android.content.Context
import com.torvatec.connride.feature.notificationcommon.MarkAllReadBinding
import com.torvatec.connride.feature.notificationcenter.data.NotificationRepository
import com.torvatec.connride.feature.notificationcenter.template.newsletter.NewsletterNotification
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.newsletter.FeedbackCounter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateNewsletterNotificationUseCase internal constructor(
    private val context: Context,
    private val notificationRepository: NotificationRepository,
    private val appStartUseCase: FeedbackCounter,
    private val appSettings: IAppSettings
) : MarkAllReadBinding {

    override suspend fun execute() {
        withContext(Dispatchers.IO) {
            // Only shown once, after the app has been started at least three times
            if (appStartUseCase.count < 3 || appSettings.isNewsletterNotificationShown) {
                return@withContext
            }

            createNotification()

            // The flag is set even when the template returns null and nothing was stored, so a
            // failed build is not retried by execute.
            appSettings.isNewsletterNotificationShown = true
        }
    }

    /**
     * Public and unguarded, so calling it directly skips both the start-count check and the flag.
     */
    suspend fun createNotification() {
        NewsletterNotification.createNewsletter(context)?.let { notification ->
            notificationRepository.addNotification(notification)
        }
    }
}
