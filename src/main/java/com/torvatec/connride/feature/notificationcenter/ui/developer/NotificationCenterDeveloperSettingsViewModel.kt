/*
 * Runs one of two notification use cases in the view model's coroutine scope, then emits a
 * one-shot event that the developer settings screen turns into a toast. Both methods post to the
 * same result stream, so an observer cannot tell which kind of notification was made.
 */
package com.torvatec.connride.feature.notificationcenter.ui.developer

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event
import com.torvatec.connride.feature.notificationcenter.domain.CreateNewsletterNotificationUseCase
import com.torvatec.connride.feature.notificationcenter.domain.MockNotificationUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import kotlinx.coroutines.launch

/**
 * Used to generate mock notifications.
 */
class NotificationCenterDeveloperSettingsViewModel(
    private val notificationUseCase: MockNotificationUseCase,
    private val createNewsletterNotificationUseCase: CreateNewsletterNotificationUseCase
) : ViewModel() {

    private val mutableResultLiveData = LiveDataFactory.newMutableLiveData<Event<Unit>>()
    val resultLiveData: LiveData<Event<Unit>>
        get() = mutableResultLiveData

    fun createNewsletterNotification() {
        // The coroutine is cancelled when the view model is cleared, and the event is posted only
        // after the use case call returns, so a call that throws posts nothing.
        viewModelScope.launch {
            createNewsletterNotificationUseCase.createNotification()
            mutableResultLiveData.postValue(Event(Unit))
        }
    }

    fun createNotification() {
        viewModelScope.launch {
            notificationUseCase.addMockNotification()
            mutableResultLiveData.postValue(Event(Unit))
        }
    }

}
