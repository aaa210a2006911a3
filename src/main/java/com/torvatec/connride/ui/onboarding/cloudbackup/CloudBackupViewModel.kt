/*
 * Exposes login status and three one-shot user events for the cloud backup page. Each fire method
 * posts Unit to a private LiveEvent, and the public properties expose these only as LiveData of
 * Event, so observers can read but cannot post.
 */
package com.torvatec.connride.ui.onboarding.cloudbackup

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveEvent
import androidx.lifecycle.Event
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.usecase.execute

class CloudBackupViewModel(
    loginStatusUseCase: LoginStatusUseCase
) : ViewModel() {

    /**
     * Obtained once when the view model is created, so every observer shares this one status
     * stream for the view model's lifetime.
     */
    val loginStatus: LiveData<LoginStatusUseCase.LoginStatus> = loginStatusUseCase.execute()

    private val _dismissEvents = LiveEvent<Unit>()
    private val _createAccountEvents = LiveEvent<Unit>()
    private val _loginEvents = LiveEvent<Unit>()

    val dismissEvents: LiveData<Event<Unit>>
        get() = _dismissEvents

    val loginEvents: LiveData<Event<Unit>>
        get() = _loginEvents

    val createAccountEvents: LiveData<Event<Unit>>
        get() = _createAccountEvents

    fun fireDismiss() {
        _dismissEvents.setEvent(Unit)
    }

    fun fireLogin() {
        _loginEvents.setEvent(Unit)
    }

    fun fireCreateAccount() {
        _createAccountEvents.setEvent(Unit)
    }
}
