package com.torvatec.connride.feature.dirc.domain

import androidx.lifecycle.b0
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository

/**
 * Use case for reading and updating the DIRC feature preferences.
 */
class DircFeaturePreferencesUseCase(
    private val repository: DircFeatureSettingsRepository
) {
    /**
     * Each call passes through to the repository unchanged; this class adds no caching, mapping or
     * checks.
     */
    fun getPolicyAccepted(): b0<Boolean> = repository.getPolicyAccepted()

    fun getUserHandlingEnabled(): b0<Boolean> = repository.getUserHandlingEnabled()

    fun getLastSyncTime(): b0<Long> = repository.getLastSyncTime()

    fun setEnabled(enabled: Boolean) {
        repository.setEnabled(enabled)
    }

    fun setAutoDownload(autoDownload: Boolean) {
        repository.setAutoDownload(autoDownload)
    }
}
