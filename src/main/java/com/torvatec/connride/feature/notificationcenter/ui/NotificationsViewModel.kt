/*
 * Exposes the notification list, and whether it has entries, to the notifications screen. It also
 * runs delete, read toggle and list-view tracking on the view model's coroutine scope.
 */
package com.torvatec.connride.feature.notificationcenter.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.feature.notificationcenter.domain.GetAllNotificationsUseCase
import com.torvatec.connride.feature.notificationcenter.domain.NotificationUseCase
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.usecase.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NotificationsViewModel(
    private val allNotificationsUseCase: GetAllNotificationsUseCase,
    private val notificationUseCase: NotificationUseCase
) : ViewModel() {
    /**
     * Obtained once when the view model is built; every observer shares this LiveData.
     */
    val notifications: LiveData<List<Notification>> = allNotificationsUseCase.execute()
    /**
     * True only for a non-null, non-empty list, so an empty list gives false.
     */
    var hasNotifications: LiveData<Boolean> = notifications.map2 {
        !it.isNullOrEmpty()
    }
        private set

    fun trackListViewed() {
        viewModelScope.launch {
            // The count is read on the IO dispatcher, and the work is cancelled with
            // viewModelScope when the view model is cleared.
            withContext(Dispatchers.IO) {
                AnalyticsMessage.trackNotificationListViewed(allNotificationsUseCase.getNotificationCount())
            }
        }
    }

    fun deleteNotification(notification: Notification?) {
        // Fire-and-forget: the caller gets no result, and a null notification is passed on
        // unchanged.
        viewModelScope.launch {
            notificationUseCase.deleteNotification(notification)
        }
    }

    fun switchUnreadStatus(notification: Notification?) {
        // Launched like deleteNotification, so the caller learns the new status only through the
        // notifications LiveData.
        viewModelScope.launch {
            notificationUseCase.toggleUnreadStatus(notification)
        }
    }
}
