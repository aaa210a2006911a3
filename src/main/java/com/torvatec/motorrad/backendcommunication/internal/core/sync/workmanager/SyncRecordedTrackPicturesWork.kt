/*
 * Lets the shared SyncWork job sync RecordedTrackPicture items; with no state or steps here,
 * behaviour changes belong in the base class or the engine.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import android.content.Context
import androidx.work.WorkerParameters
import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.RecordedTrackPictureSyncEngineUseCase
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

internal class SyncRecordedTrackPicturesWork(context: Context, params: WorkerParameters) :
    SyncWork<RecordedTrackPicture>(context, params),
    KoinComponent {
    /**
     * Fetched from Koin on first use.
     */
    override val engine: RecordedTrackPictureSyncEngineUseCase by inject()
}
