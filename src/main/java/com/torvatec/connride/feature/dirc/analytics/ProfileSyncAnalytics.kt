/*
 * Collects the statistics of one sync run and reports them as analytics events. The same object is
 * registered as a CacheSizeListener with four sources, and their callbacks add byte counts and
 * record an error. startTracking and flushAnalytics mark the start and end of a run. startTracking
 * sends the start event once per run. flushAnalytics sends either a finished or a failed event
 * with the totals, then resets every field for the next run.
 */
package com.torvatec.connride.feature.dirc.analytics

import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.data.DircFeatureCloudFilesRepository
import com.torvatec.connride.feature.dirc.data.query.CloudUserActionFetcher
import com.torvatec.connride.feature.dirc.data.query.DircFeatureQueryRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureCloudBaseRepository
import com.torvatec.connride.feature.dirc.domain.DircFeatureStatusUseCase
import com.torvatec.connride.feature.dirc.utils.CacheSizeListener

class ProfileSyncAnalytics(
    private val developerSettingsUseCase: DircFeatureStatusUseCase,
    private val cloudFilesRepository: DircFeatureCloudFilesRepository,
    private val queueRepository: DircFeatureQueryRepository,
    private val listUserDataTypeRepository: CloudUserActionFetcher
) : CacheSizeListener {

    /**
     * True from startTracking until the next flushAnalytics, which keeps a run from being started
     * twice or flushed when no run was started.
     */
    private var started: Boolean = false
    private var downloadedBytes: Long = 0L
    private var uploadedBytes: Long = 0L
    /**
     * An empty value means no error was recorded, and any non-empty value makes the flush report a
     * failure.
     */
    private var errorMessage: String = ""

    fun registerListeners() {
        cloudFilesRepository.addListener(this)
        queueRepository.addStatusListener(this)
        listUserDataTypeRepository.addListener(this)
        DircFeatureCloudBaseRepository.addListener(this)
    }

    fun unregisterListeners() {
        cloudFilesRepository.removeListener(this)
        queueRepository.removeStatusListener(this)
        listUserDataTypeRepository.removeListener(this)
        DircFeatureCloudBaseRepository.removeListener(this)
    }

    @Synchronized
    fun flushAnalytics() {
        // With no started run, nothing is sent and the counters are left as they are.
        if (started) {
            if (errorMessage.isEmpty()) {
                AnalyticsMessage.trackSyncFinished(downloadedBytes, uploadedBytes)
            } else {
                AnalyticsMessage.trackSyncFailed(errorMessage, downloadedBytes, uploadedBytes)
            }
            // Reset after sending: a run with 2048 downloaded bytes, 512 uploaded bytes and no
            // error reports trackSyncFinished(2048, 512), then every field returns to its initial
            // value.
            started = false
            errorMessage = ""
            downloadedBytes = 0L
            uploadedBytes = 0L
        }
    }

    @Synchronized
    fun startTracking() {
        if (!started) {
            started = true
            AnalyticsMessage.trackSyncStarted(developerSettingsUseCase.isEnabled())
            // Auto sync is switched off when a run starts, and nothing in this class switches it
            // back on.
            developerSettingsUseCase.setAutoSync(false)
        }
    }

    override fun onBytesChanged(bytes: Long) {
        uploadedBytes += bytes
    }

    override fun onBytesRemoved(bytes: Long) {
        downloadedBytes += bytes
    }

    // Only the first error of a sync run is kept; code 499 is not counted as an error
    override fun onEntryUpdated(error: String?, code: Int?) {
        if ((code == null || code != 499) && errorMessage.isEmpty()) {
            // A null error becomes an empty string, so the run still counts as successful and a
            // later error can still be kept.
            errorMessage = error.orEmpty()
        }
    }

}
