/*
 * Backs each setting with a SharedPreferences key and a LiveData seeded from that key at
 * construction; setters write with apply() and then post the new value. The seven run counters
 * live only in memory: each slot has an AtomicInteger holding the count and a LiveData that
 * receives every new total, picked by the companion's index constants. Many public methods are
 * aliases that forward to one of a few operations. reset() zeroes the counters and stores 0 as the
 * sync time.
 */
package com.torvatec.connride.feature.dirc.data

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.livedata.map2
import java.util.concurrent.atomic.AtomicInteger

/**
 * The cloud backup's settings, kept in the "dirc" preferences (switches, last sync time, the picture
 * disclaimer), and the counters of the running sync that the developer page shows. Every value is
 * posted, so the members may be called from any thread.
 */
class DircFeatureSettingsRepository(private val preferences: SharedPreferences) {

    /**
     * Seeded once from preferences; only store() keeps it in step with the key afterwards.
     */
    private val userHandlingEnabled = MutableLiveData(preferences.getBoolean(KEY_ENABLED, true))
    private val autoDownload = MutableLiveData(preferences.getBoolean(KEY_AUTO_DOWNLOAD, true))
    private val cloudSync = MutableLiveData(preferences.getBoolean(KEY_CLOUD_SYNC, true))
    /**
     * Holds the shown form, -1 for any time that is not positive, while the preferences keep the
     * raw value.
     */
    private val lastSyncTime = MutableLiveData(shownTime(preferences.getLong(KEY_LAST_SYNC, 0L)))
    private val disclaimerConfirmed = MutableLiveData(preferences.getBoolean(KEY_DISCLAIMER_CONFIRMED, false))

    /**
     * Both lists are sized 7 to match the slot constants 0..6; an index outside that range throws.
     */
    private val counters = List(7) { AtomicInteger() }
    private val counterData = List(7) { MutableLiveData(0) }
    /**
     * addAndGet returns the new total and that total is posted. delta defaults to 1;
     * setReceivedItemCount passes a batch, so 3 received after a total of 5 posts 8.
     */
    private fun count(index: Int, delta: Int = 1) = counterData[index].postValue(counters[index].addAndGet(delta))

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so the is…
     * getters see the new value straight away.
     */
    private fun store(key: String, value: Boolean, data: MutableLiveData<Boolean>) {
        preferences.edit().putBoolean(key, value).apply()
        data.postValue(value)
    }

    // switches
    fun isEnabled() = preferences.getBoolean(KEY_ENABLED, true)
    fun setEnabled(enabled: Boolean) = store(KEY_ENABLED, enabled, userHandlingEnabled)
    fun getUserHandlingEnabled(): MutableLiveData<Boolean> = userHandlingEnabled
    fun setAutoDownload(autoDownload: Boolean) = store(KEY_AUTO_DOWNLOAD, autoDownload, this.autoDownload)
    /**
     * Returns the auto-download LiveData under this name; it mirrors KEY_AUTO_DOWNLOAD.
     */
    fun getPolicyAccepted(): MutableLiveData<Boolean> = autoDownload
    fun isImageDownloadEnabled() = preferences.getBoolean(KEY_AUTO_DOWNLOAD, true)
    fun isDownloadImagesEnabled() = isImageDownloadEnabled()
    fun setCloudSync(cloudSync: Boolean) = store(KEY_CLOUD_SYNC, cloudSync, this.cloudSync)
    fun getSyncFlag(): MutableLiveData<Boolean> = cloudSync
    /**
     * Written only to preferences; no LiveData mirrors this key.
     */
    fun setAutoSync(autoSync: Boolean) = preferences.edit().putBoolean(KEY_AUTO_SYNC, autoSync).apply()
    // pictures go up as files before their items, and the phone's gallery is searched for missing ones
    fun isOptimizeDataEnabled() = true
    fun isPictureLookupAllowed() = true

    // last sync: the server's time of the last complete download, 0 for none
    fun getLastSyncTimestamp() = preferences.getLong(KEY_LAST_SYNC, 0L)
    /**
     * Also counts one completed sync in the SYNCS slot, unlike setTimestamp, which only stores and
     * posts.
     */
    fun setLastSyncTimestamp(timestamp: Long) {
        preferences.edit().putLong(KEY_LAST_SYNC, timestamp).apply()
        lastSyncTime.postValue(shownTime(timestamp))
        count(SYNCS)
    }
    fun setTimestamp(timestamp: Long) {
        preferences.edit().putLong(KEY_LAST_SYNC, timestamp).apply()
        lastSyncTime.postValue(shownTime(timestamp))
    }
    // the login screen's date line reads -1 as no sync yet
    private fun shownTime(timestamp: Long) = if (timestamp > 0) timestamp else -1L
    /**
     * Stores the phone's clock in milliseconds through setTimestamp, so no sync is counted.
     */
    fun updateLastSyncTime() = setTimestamp(System.currentTimeMillis())
    fun getLastSyncTime(): MutableLiveData<Long> = lastSyncTime

    // the picture disclaimer shows until it is confirmed once
    fun popupCloudDisclaimerConfirmed() = store(KEY_DISCLAIMER_CONFIRMED, true, disclaimerConfirmed)
    /**
     * The lambda maps false or null to true and true to false, so the result is true until
     * popupCloudDisclaimerConfirmed stores true.
     */
    fun observePopupCloudDisclaimerShouldShow(): LiveData<Boolean> = disclaimerConfirmed.map2 { it != true }

    // counters of this run
    fun onUploadSucceeded() = count(UPLOADS)
    fun markUploadSucceeded() = onUploadSucceeded()
    fun onSyncSuccess() = onUploadSucceeded()
    /**
     * Zeroes the failure slot and posts 0, then counts one upload in the UPLOADS slot.
     */
    fun resetSyncErrors() {
        counters[FAILURES].set(0)
        counterData[FAILURES].postValue(0)
        onUploadSucceeded()
    }
    fun onUploadFailed() = count(FAILURES)
    fun markUploadFailed() = onUploadFailed()
    fun onSyncFailure() = onUploadFailed()
    fun reportSyncError() = onUploadFailed()
    fun markSyncFailed() = onUploadFailed()
    fun onCloudSyncFailed() = onUploadFailed()
    /**
     * Adds count to the total rather than replacing it, so totals build up over the run.
     */
    fun setReceivedItemCount(count: Int) = count(DOWNLOADS, count)
    fun onLocalImageResolved() = count(PROGRESS)
    fun onImageFoundLocally() = onLocalImageResolved()
    fun onPictureFound() = onLocalImageResolved()
    fun onImageDownloadRequired() = count(PENDING)
    fun onPictureNotFound() = onImageDownloadRequired()

    fun getSyncCount(): MutableLiveData<Int> = counterData[SYNCS]
    fun getDownloadCount(): MutableLiveData<Int> = counterData[DOWNLOADS]
    fun getUploadCount(): MutableLiveData<Int> = counterData[UPLOADS]
    fun getDeletionCount(): MutableLiveData<Int> = counterData[DELETIONS]
    fun getProgress(): MutableLiveData<Int> = counterData[PROGRESS]
    fun getFailureCount(): MutableLiveData<Int> = counterData[FAILURES]
    fun getPendingCount(): MutableLiveData<Int> = counterData[PENDING]

    /**
     * Sets every slot to 0 and posts 0 to each; the stored switches and the sync time are left as
     * they are.
     */
    fun clearState() = counters.indices.forEach {
        counters[it].set(0)
        counterData[it].postValue(0)
    }

    /** Another user: the next sync downloads everything again. */
    fun reset() {
        clearState()
        // Stores 0 and posts -1 as no sync yet. It goes through setTimestamp, so SYNCS stays at
        // the 0 that clearState gave it.
        setTimestamp(0L)
    }

    private companion object {
        const val KEY_ENABLED = "dirc_enabled"
        const val KEY_AUTO_DOWNLOAD = "dirc_auto_download"
        const val KEY_CLOUD_SYNC = "dirc_cloud_sync"
        const val KEY_AUTO_SYNC = "dirc_auto_sync"
        const val KEY_LAST_SYNC = "dirc_last_sync"
        const val KEY_DISCLAIMER_CONFIRMED = "dirc_picture_disclaimer_confirmed"
        /**
         * Slot indexes into counters and counterData; they must stay within 0..6, below the lists'
         * size of 7.
         */
        const val SYNCS = 0
        const val DOWNLOADS = 1
        const val UPLOADS = 2
        const val DELETIONS = 3
        const val PROGRESS = 4
        const val FAILURES = 5
        const val PENDING = 6
    }
}
