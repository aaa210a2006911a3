/*
 * Holds the on/off state of the device list in a StateFlow, reads it from the repository at
 * creation and writes it back on each change.
 */
package com.torvatec.connride.feature.notification.ui.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.feature.notification.data.NotificationRegistrationRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ActivateListOfDevicesViewModel(
    private val repository: NotificationRegistrationRepository,
) : ViewModel() {
    /**
     * Whether the list of devices is active
     */
    val activeListOfDevicesState = MutableStateFlow(false)

    private var changedByUser = false

    init {
        viewModelScope.launch {
            // The state starts false and takes the stored value when this read finishes, unless
            // setActiveListOfDevices was called earlier.
            val stored = repository.isListOfDevicesActive()
            if (!changedByUser) {
                activeListOfDevicesState.tryEmit(stored)
            }
        }
    }

    fun setActiveListOfDevices(active: Boolean) {
        // The state changes at once, before the repository write finishes, so the UI does not wait
        // on storage.
        changedByUser = true
        activeListOfDevicesState.tryEmit(active)
        viewModelScope.launch {
            repository.setListOfDevicesActive(active)
        }
    }
}
