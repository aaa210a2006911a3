/*
 * Builds one live cloud-sync status stream from the repository's per-category counters. For each
 * of five data categories, it merges three upload counts and two download counts with the
 * last-sync timestamp into a SyncInfo. invoke then joins the five SyncInfo values into one
 * CloudSyncState. Because every step uses combine, nothing is emitted until every source flow has
 * emitted at least once. After that, a change in any single counter re-emits the whole state.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.api

import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import syncstate.CloudSyncState
import syncstate.SyncInfo

internal class CloudSettingsStateUseCaseImpl : KoinComponent, SyncFlowSource {
    /**
     * Koin's inject is lazy, so the repository is resolved on first access, which is the first
     * invoke call, not at construction.
     */
    private val syncService by inject<CloudSyncRepository>()
    /**
     * Created once and reused by every emission. The default locale is fixed when the instance is
     * built, and later locale changes are not picked up.
     */
    private val timestampFormatter: DateTimeFormatter =
        DateTimeFormat.forPattern("yyyy.MM.dd HH:mm").withLocale(Locale.getDefault())

    /**
     * The upload triple is ordered pending, done, failed, and the download pair is ordered
     * pending, done. combineSyncSources relies on these positions, and the four functions below
     * repeat the same shape for their own categories.
     */
    private fun bikesSyncInfo(): Flow<SyncInfo> {
        // let only names the repository as it; each call here returns a flow, and combine waits
        // for all three before producing a triple.
        val uploadFlow = syncService.let {
            combine(
                it.bikesUploadPending(),
                it.bikesUploadDone(),
                it.bikesUploadFailed()
            ) { pending, done, failed -> Triple(pending, done, failed) }
        }
        val downloadFlow = syncService.let {
            combine(
                it.bikesDownloadPending(),
                it.bikesDownloadDone()
            ) { pending, done -> Pair(pending, done) }
        }
        return combineSyncSources(syncService.bikesLastSync(), uploadFlow, downloadFlow)
    }

    private fun placesSyncInfo(): Flow<SyncInfo> {
        val uploadFlow = syncService.let {
            combine(
                it.placesUploadPending(),
                it.placesUploadDone(),
                it.placesUploadFailed()
            ) { pending, done, failed -> Triple(pending, done, failed) }
        }
        val downloadFlow = syncService.let {
            combine(
                it.placesDownloadPending(),
                it.placesDownloadDone()
            ) { pending, done -> Pair(pending, done) }
        }
        return combineSyncSources(syncService.placesLastSync(), uploadFlow, downloadFlow)
    }

    private fun recordedTracksSyncInfo(): Flow<SyncInfo> {
        val uploadFlow = syncService.let {
            combine(
                it.recordedTracksUploadPending(),
                it.recordedTracksUploadDone(),
                it.recordedTracksUploadFailed()
            ) { pending, done, failed -> Triple(pending, done, failed) }
        }
        val downloadFlow = syncService.let {
            combine(
                it.recordedTracksDownloadPending(),
                it.recordedTracksDownloadDone()
            ) { pending, done -> Pair(pending, done) }
        }
        return combineSyncSources(syncService.recordedTracksLastSync(), uploadFlow, downloadFlow)
    }

    private fun recordedTrackPicturesSyncInfo(): Flow<SyncInfo> {
        val uploadFlow = syncService.let {
            combine(
                it.recordedTrackPicturesUploadPending(),
                it.recordedTrackPicturesUploadDone(),
                it.recordedTrackPicturesUploadFailed()
            ) { pending, done, failed -> Triple(pending, done, failed) }
        }
        val downloadFlow = syncService.let {
            combine(
                it.recordedTrackPicturesDownloadPending(),
                it.recordedTrackPicturesDownloadDone()
            ) { pending, done -> Pair(pending, done) }
        }
        return combineSyncSources(syncService.recordedTrackPicturesLastSync(), uploadFlow, downloadFlow)
    }

    private fun plannedRoutesSyncInfo() : Flow<SyncInfo> {
        val uploadFlow = syncService.let {
            combine(
                it.plannedRoutesUploadPending(),
                it.plannedRoutesUploadDone(),
                it.plannedRoutesUploadFailed()
            ) { pending, done, failed -> Triple(pending, done, failed) }
        }
        val downloadFlow = syncService.let {
            combine(
                it.plannedRoutesDownloadPending(),
                it.plannedRoutesDownloadDone()
            ) { pending, done -> Pair(pending, done) }
        }
        return combineSyncSources(syncService.plannedRoutesLastSync(), uploadFlow, downloadFlow)
    }

    /**
     * Each call builds new flows from the repository, so separate callers get independent combine
     * chains. The last CloudSyncState argument is always 0 here.
     */
    override fun invoke(): Flow<CloudSyncState> {
        return combine(
            bikesSyncInfo(),
            placesSyncInfo(),
            recordedTracksSyncInfo(),
            recordedTrackPicturesSyncInfo(),
            plannedRoutesSyncInfo()
        ) { bikes, places, recordedTracks, recordedTrackPictures, plannedRoutes ->
            CloudSyncState(bikes, places, recordedTracks, recordedTrackPictures, plannedRoutes, 0)
        }
    }


    /**
     * Positions are remapped into SyncInfo as formatted time, upload pending, upload done,
     * download pending, download done, upload failed. For example, upload (3, 10, 1) with download
     * (0, 5) gives SyncInfo(text, 3, 10, 0, 5, 1), with failed moved last.
     */
    private fun combineSyncSources(
        lastTimestamp: Flow<Long>,
        uploadFlow: Flow<Triple<Int, Int, Int>>,
        downloadFlow: Flow<Pair<Int, Int>>
    ): Flow<SyncInfo> {
        // DateTime(long) reads the value as epoch milliseconds in the default time zone, so a
        // timestamp of 0 still prints, as the epoch instant in local time.
        return combine(lastTimestamp, uploadFlow, downloadFlow) { timestamp, upload, download ->
            SyncInfo(
                timestampFormatter.print(DateTime(timestamp)),
                upload.first,
                upload.second,
                download.first,
                download.second,
                upload.third
            )
        }
    }
}
