/*
 * Delegates feature status reads and writes to DircFeatureSettingsRepository and keeps no logic or
 * state of its own. The getters after isEnabled return the repository's counters, flags and
 * progress as MutableLiveData. clearState and the three setters forward writes unchanged.
 */
package com.torvatec.connride.feature.dirc.domain

import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository

/**
 * Use case for reading and updating the DIRC feature state.
 */
class DircFeatureStatusUseCase(
    private val repository: DircFeatureSettingsRepository
) {
    /**
     * Unlike the getters below, the return type is inferred from the repository call rather than
     * declared.
     */
    fun isEnabled() = repository.isEnabled()

    fun getSyncCount(): MutableLiveData<Int> = repository.getSyncCount()

    fun getDownloadCount(): MutableLiveData<Int> = repository.getDownloadCount()

    fun getUploadCount(): MutableLiveData<Int> = repository.getUploadCount()

    fun getDeletionCount(): MutableLiveData<Int> = repository.getDeletionCount()

    fun getSyncFlag(): MutableLiveData<Boolean> = repository.getSyncFlag()

    fun getProgress(): MutableLiveData<Int> = repository.getProgress()

    fun getFailureCount(): MutableLiveData<Int> = repository.getFailureCount()

    fun getPendingCount(): MutableLiveData<Int> = repository.getPendingCount()

    /**
     * What gets reset is decided entirely by the repository; this method only delegates.
     */
    fun clearState() {
        repository.clearState()
    }

    /**
     * The timestamp is passed through as given, without range checks or unit conversion.
     */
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
