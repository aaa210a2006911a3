/*
 * Adapts a WorkInfo flow for the planned routes work into a state flow by collecting upstream
 * through a PlannedRoutesWorkStateCollector that wraps the downstream collector.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the work infos of the planned routes sync work to their states.
 */
class PlannedRoutesWorkStateFlow(
    private val upstream: Flow<@JvmSuppressWildcards WorkInfo>
) : Flow<@JvmSuppressWildcards WorkInfo.State> {
    override suspend fun collect(
        collector: FlowCollector<WorkInfo.State>
    ) {
        // Every collect call starts a separate upstream collection.
        upstream.collect(
            PlannedRoutesWorkStateCollector(
                collector
            )
        )
    }
}
