/*
 * Points SyncWork at Place data, adding nothing beyond the choice of engine.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import android.content.Context
import androidx.work.WorkerParameters
import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.PlaceSyncEngineUseCase
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

internal class SyncPlacesWork(context: Context, params: WorkerParameters) :
    SyncWork<Place>(context, params),
    KoinComponent {
    /**
     * Implementing KoinComponent is what lets this class call inject() and reach the global Koin
     * container for the engine.
     */
    override val engine: PlaceSyncEngineUseCase by inject()
}
