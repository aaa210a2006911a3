/*
 * Reads, deletes and changes the read state of single notifications through the repository. Each
 * mutating method does nothing when given null.
 */
package com.torvatec.connride.feature.notificationcenter.domain

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.notificationcenter.data.NotificationRepository
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.usecase.UseCase

class NotificationUseCase internal constructor(
    private val notificationRepository: NotificationRepository
) : UseCase<Any, Notification>() {

    /**
     * parameters must be a Long id, and any other type throws on the cast.
     */
    public override fun createLiveData(parameters: Any): LiveData<Notification> = getNotification(parameters as Long)

    fun getNotification(id: Long): LiveData<Notification> = notificationRepository.getNotificationById(id)

    suspend fun deleteNotification(notification: Notification?) {
        if (notification != null) {
            notificationRepository.deleteNotification(notification)
        }
    }

    suspend fun setReadStatus(id: Long?) {
        if (id != null) {
            // Passing false as the new unread value marks the notification as read.
            notificationRepository.updateReadState(id, false)
        }
    }

    suspend fun toggleUnreadStatus(notification: Notification?) {
        if (notification != null) {
            // Flips the current flag, so an unread notification becomes read and a read one
            // becomes unread again.
            notificationRepository.updateReadState(notification.id, !notification.unread)
        }
    }
}
