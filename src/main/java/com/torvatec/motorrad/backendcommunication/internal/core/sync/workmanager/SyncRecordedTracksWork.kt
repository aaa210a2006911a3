/*
 * Specialises SyncWork for RecordedTrack items by naming the engine the base class calls.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import android.content.Context
import androidx.work.WorkerParameters
import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.RecordedTrackSyncEngineUseCase
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

internal class SyncRecordedTracksWork(context: Context, params: WorkerParameters) :
    SyncWork<RecordedTrack>(context, params),
    KoinComponent {
    /**
     * The lazy Koin delegate looks the engine up per worker instance, at first read rather than at
     * construction.
     */
    override val engine: RecordedTrackSyncEngineUseCase by inject()
}
