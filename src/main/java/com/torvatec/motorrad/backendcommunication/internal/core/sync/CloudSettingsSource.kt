/*
 * The CloudSyncRepository over the keys of one item type (bikes unless another is given) in
 * CloudSettingsRepository's preference store: each report changes one value through the
 * repository's edit blocks.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.datastore.preferences.core.MutablePreferences
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsRepository.DecreasePendingUploads
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsRepository.IncreaseCloudItemFailedDownloads
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsRepository.IncreaseCloudItemFailedUploads
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsRepository.IncreaseCloudItemSuccessfulDownloads
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsRepository.IncreaseCloudItemSuccessfulUploads
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsRepository.PrefValueFlow
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsRepository.SaveCloudItemLastSync
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsRepository.SetPendingUploads
import com.torvatec.motorrad.backendcommunication.internal.utils.editWithContext
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Each report looks up its key from settings for the given type and forces it non-null with !!, so
 * settings must know every key for that type. A type without a key passes construction and throws
 * NullPointerException only when the report needing that key first runs.
 */
internal class CloudSettingsSource(
    private val settings: CloudSettingsRepository,
    private val type: KType = typeOf<Bike>(),
) : CloudSyncRepository {

    /**
     * Passes change to editWithContext on the settings' own coroutine context. The trailing .let {
     * } discards the edit's result, so every override that delegates here returns Unit as
     * CloudSyncRepository declares.
     */
    private suspend fun edit(change: suspend (MutablePreferences) -> Unit) =
        settings.preferenceDataStore.editWithContext(settings.coroutineContext, change).let { }

    /**
     * Builds the flow from the store's data and the same last-sync key that saveLastSync writes,
     * with 0L handed to PrefValueFlow as the fallback value.
     */
    override fun getLastSyncTimestamp() = PrefValueFlow(settings.preferenceDataStore.data, settings.getLastSyncKey(type)!!, 0L)

    /**
     * Writes under the key that getLastSyncTimestamp reads, so a new timestamp reaches collectors
     * of that flow once the edit is stored.
     */
    override suspend fun saveLastSync(timestamp: Long) = edit(SaveCloudItemLastSync(settings.getLastSyncKey(type)!!, timestamp))

    /**
     * Successful and failed fetches go to two separate counters, each keyed for this type.
     */
    override suspend fun onFetchCompleted() = edit(IncreaseCloudItemSuccessfulDownloads(settings.getSuccessfulDownloadsKey(type)!!))

    override suspend fun onFetchFailed() = edit(IncreaseCloudItemFailedDownloads(settings.getFailedDownloadsKey(type)!!))

    /**
     * Successful and failed uploads also have separate counters, kept apart from the download
     * counters.
     */
    override suspend fun markUploadComplete() = edit(IncreaseCloudItemSuccessfulUploads(settings.getSuccessfulUploadsKey(type)!!))

    /**
     * Works on the same pending-uploads key as removeItem: this one lowers the stored value, while
     * removeItem overwrites it.
     */
    override suspend fun clearUploadState() = edit(DecreasePendingUploads(settings.getPendingUploadsKey(type)!!))

    override suspend fun handleFailedUpload() = edit(IncreaseCloudItemFailedUploads(settings.getFailedUploadsKey(type)!!))

    /**
     * Despite its name, this writes count as the new pending-uploads value. Passing 0 therefore
     * resets the pending count rather than removing anything.
     */
    override suspend fun removeItem(count: Int) = edit(SetPendingUploads(settings.getPendingUploadsKey(type)!!, count))
}
