/*
 * Ties the shared SyncWork job to PlannedRoute items by supplying only its engine.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import android.content.Context
import androidx.work.WorkerParameters
import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.PlannedRouteSyncEngineUseCase
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

internal class PlannedRoutesTracksWork(context: Context, params: WorkerParameters) :
    SyncWork<PlannedRoute>(context, params),
    KoinComponent {
    /**
     * Koin resolves this lazily on first read, so a missing binding fails there.
     */
    override val engine: PlannedRouteSyncEngineUseCase by inject()
}
