/*
 * Adapts a WorkInfo flow for the recorded track pictures work into a state flow by collecting
 * upstream through a RecordedTrackPicturesWorkStateCollector that wraps the downstream collector.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the work infos of the recorded track pictures sync work to their states.
 */
class RecordedTrackPicturesWorkStateFlow(
    private val upstream: Flow<@JvmSuppressWildcards WorkInfo>
) : Flow<@JvmSuppressWildcards WorkInfo.State> {
    override suspend fun collect(
        collector: FlowCollector<WorkInfo.State>
    ) {
        // Each collect call begins its own separate upstream collection.
        upstream.collect(
            RecordedTrackPicturesWorkStateCollector(
                collector
            )
        )
    }
}
