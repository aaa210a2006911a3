/*
 * Passes preference reads and writes straight to DircFeatureSettingsRepository. The getters return
 * the repository's MutableLiveData holders, and the setters forward their flag unchanged. No state
 * is kept here.
 */
package com.torvatec.connride.feature.dirc.domain

import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository

/**
 * Use case for reading and updating the DIRC feature preferences.
 */
class DircFeaturePreferencesUseCase(
    private val repository: DircFeatureSettingsRepository
) {
    fun getPolicyAccepted(): MutableLiveData<Boolean> = repository.getPolicyAccepted()

    fun getUserHandlingEnabled(): MutableLiveData<Boolean> = repository.getUserHandlingEnabled()

    fun getLastSyncTime(): MutableLiveData<Long> = repository.getLastSyncTime()

    /**
     * No validation is applied here; the flag reaches the repository as given.
     */
    fun setEnabled(enabled: Boolean) {
        repository.setEnabled(enabled)
    }

    fun setAutoDownload(autoDownload: Boolean) {
        repository.setAutoDownload(autoDownload)
    }
}
