/*
 * Exposes the repository's registration flag and token as flows and lets the UI switch
 * registration on or off.
 */
package com.torvatec.connride.feature.notification.ui.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.feature.notification.data.NotificationRegistrationRepository
import com.torvatec.connride.feature.notification.domain.RegisterDeviceUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class RegisterViewModel(
    private val repository: NotificationRegistrationRepository,
    private val registerDeviceUseCase: RegisterDeviceUseCase,
) : ViewModel() {
    val registrationStatus: Flow<Boolean> = repository.registeredFlow
    val subscriptionStatus: Flow<String?> = repository.getTokenFlow()

    fun subscribe(register: Boolean) {
        viewModelScope.launch {
            // Both calls run in order in one coroutine, so the use case starts only after the flag
            // is stored. It receives the inverse: subscribe(true) stores true and invokes it with
            // false.
            repository.setRegistered(register)
            registerDeviceUseCase.invoke(!register)
        }
    }
}
