/*
 * Hands the push registration of this device to RegisterWork, which registers it with the backend
 * (or unregisters it where the feature is off or "should_unregister" is asked). The works run one
 * after the other, so a registration and the update that follows it don't overlap.
 */
package com.torvatec.connride.feature.notification.domain

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.torvatec.connride.feature.notification.work.RegisterWork

class RegisterDeviceUseCase(private val workManager: WorkManager) {

    operator fun invoke(shouldUnregister: Boolean) {
        val request = OneTimeWorkRequestBuilder<RegisterWork>()
            .setInputData(workDataOf("should_unregister" to shouldUnregister))
            .build()
        workManager.enqueueUniqueWork("RegisterWork", ExistingWorkPolicy.APPEND_OR_REPLACE, request)
    }

    /** Registers this device, or updates its registration (the login changed). */
    fun register() = invoke(false)

    /** The push token changed: the registration is sent again with it. */
    fun refresh() = invoke(false)

    /** Registers this device (the subscribed-devices list, once it has the notification permission's answer), or unregisters it. */
    fun setRegistrationEnabled(enabled: Boolean = true) = invoke(!enabled)
}
