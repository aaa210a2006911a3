/*
 * Inserts a fixed sample notification of type TIPPS and exposes a single notification by id as
 * LiveData. The LiveData side takes an untyped parameter and casts it to Long, so callers must
 * pass a Long id.
 */
package com.torvatec.connride.feature.notificationcenter.domain

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.notificationcenter.data.NotificationRepository
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponentType
import com.torvatec.connride.feature.notificationcenter.data.model.NotificationType
import com.torvatec.connride.usecase.UseCase
import java.util.Date

class MockNotificationUseCase internal constructor(
    private val notificationRepository: NotificationRepository
) : UseCase<Any, Notification>() {

    /**
     * Throws ClassCastException if parameters is not a Long. For example, an Int id of 5 fails
     * even though its value fits.
     */
    public override fun createLiveData(parameters: Any): LiveData<Notification> = getNotification(parameters as Long)

    protected fun getNotification(id: Long): LiveData<Notification> = notificationRepository.getNotificationById(id)

    suspend fun addMockNotification() {
        // Built with id 0, the current time, unread set to true, and fixed strings for summary,
        // title and body. Content is image, body, image in that order, and each part has an empty
        // links list.
        val notification = Notification(
            id = 0L,
            date = Date(System.currentTimeMillis()),
            unread = true,
            summary = "NOTIFICATION_MOCK_MESSAGE",
            title = "NOTIFICATION_MOCK_MESSAGE_TITLE",
            type = NotificationType.TIPPS,
            content = listOf(
                NotificationComponent(
                    type = NotificationComponentType.IMAGE,
                    value = "bg_trips_card",
                    links = ArrayList()
                ),
                NotificationComponent(
                    type = NotificationComponentType.BODY,
                    value = "NOTIFICATION_MOCK_MESSAGE",
                    links = ArrayList()
                ),
                NotificationComponent(
                    type = NotificationComponentType.IMAGE,
                    value = "bg_service_card",
                    links = ArrayList()
                ))

        )
        // Suspends until the repository's addNotification returns, and its result is discarded.
        notificationRepository.addNotification(notification)
    }
}
