package com.torvatec.connride.feature.notificationcenter.ui.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.feature.notificationcenter.domain.NotificationUseCase
import kotlinx.coroutines.launch

/**
 * ViewModel responsible for getting information about what data is displayed by the
 * [NotificationsDetailFragment]. Requires the [notificationId] of the notification that should
 * be displayed, which is passed in from [NotificationsDetailFragment] via its arguments.
 */
internal class NotificationsDetailViewModel(
    private val notificationId: Long,
    private val notificationUseCase: NotificationUseCase
) : ViewModel() {

    /**
     * This is fetched once per view model, so every call to getNotification returns the same
     * LiveData.
     */
    private val notificationLiveData = notificationUseCase.getNotification(notificationId)

    fun getNotification() : LiveData<Notification> = notificationLiveData

    /**
     * Marks the notification identified by [notificationId] as read.
     */
    fun setReadStatus() {
        // viewModelScope cancels the update if the view model is cleared before it finishes.
        viewModelScope.launch {
            notificationUseCase.setReadStatus(notificationId)
        }
    }
}
