/*
 * Runs the generic SyncWork pipeline for Bike items, passing Context and WorkerParameters straight
 * to the base class.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import android.content.Context
import androidx.work.WorkerParameters
import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.BikeSyncEngineUseCase
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

internal class SyncBikesWork(context: Context, params: WorkerParameters) :
    SyncWork<Bike>(context, params),
    KoinComponent {
    /**
     * Koin's inject delegate looks up this engine only when it is first read.
     */
    override val engine: BikeSyncEngineUseCase by inject()
}
