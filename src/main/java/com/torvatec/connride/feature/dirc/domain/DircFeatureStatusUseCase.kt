package com.torvatec.connride.feature.dirc.domain

import androidx.lifecycle.b0
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository

/**
 * Use case for reading and updating the DIRC feature state.
 */
class DircFeatureStatusUseCase(
    private val repository: DircFeatureSettingsRepository
) {
    /**
     * Every member forwards straight to the repository and keeps no state here, so behaviour and
     * threading come from the repository.
     */
    fun isEnabled() = repository.isEnabled()

    fun getSyncCount(): b0<Int> = repository.getSyncCount()

    fun getDownloadCount(): b0<Int> = repository.getDownloadCount()

    fun getUploadCount(): b0<Int> = repository.getUploadCount()

    fun getDeletionCount(): b0<Int> = repository.getDeletionCount()

    fun getSyncFlag(): b0<Boolean> = repository.getSyncFlag()

    fun getProgress(): b0<Int> = repository.getProgress()

    fun getFailureCount(): b0<Int> = repository.getFailureCount()

    fun getPendingCount(): b0<Int> = repository.getPendingCount()

    /**
     * Resetting happens entirely in the repository; this class caches nothing that would need
     * clearing.
     */
    fun clearState() {
        repository.clearState()
    }

    fun setTimestamp(timestamp: Long) {
        repository.setTimestamp(timestamp)
    }

    fun setAutoSync(autoSync: Boolean) {
        repository.setAutoSync(autoSync)
    }

    fun setCloudSync(cloudSync: Boolean) {
        repository.setCloudSync(cloudSync)
    }
}
