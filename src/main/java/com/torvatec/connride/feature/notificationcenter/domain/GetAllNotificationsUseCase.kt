/*
 * Exposes all stored notifications as LiveData, newest first, and answers unread-message queries
 * for the unread binding by delegating to the repository.
 */
package com.torvatec.connride.feature.notificationcenter.domain

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.notificationcommon.UnreadMessagesBinding
import com.torvatec.connride.feature.notificationcenter.data.NotificationRepository
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.usecase.UseCase

class GetAllNotificationsUseCase internal constructor(
    private val notificationRepository: NotificationRepository
) : UseCase<Unit, List<Notification>>(), UnreadMessagesBinding {

    /**
     * True only when the repository reports at least one unread notification.
     */
    override fun hasUnreadMessages() = notificationRepository.getUnreadCount() > 0

    override fun observeHasUnreadMessages() = notificationRepository.observeHasUnreadNotifications()

    fun getNotificationCount() = notificationRepository.getCount()

    override fun createLiveData(parameters: Unit): LiveData<List<Notification>> {
        return notificationRepository.getAllNotifications().map2 {
            // A null list from the repository becomes an empty list. Otherwise entries are ordered
            // by their date in milliseconds, latest first.
            it?.sortedByDescending { it.date.time } ?: emptyList()
        }
    }
}
