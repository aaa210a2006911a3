/*
 * Turns a flow of WorkInfo updates into a flow of states by passing every upstream value through a
 * PlacesWorkStateCollector that wraps the downstream collector.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import androidx.work.WorkInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the work infos of the places sync work to their states.
 */
class PlacesWorkStateFlow(
    private val upstream: Flow<@JvmSuppressWildcards WorkInfo>
) : Flow<@JvmSuppressWildcards WorkInfo.State> {
    override suspend fun collect(
        collector: FlowCollector<WorkInfo.State>
    ) {
        // Each collect call starts a new upstream collection.
        upstream.collect(
            PlacesWorkStateCollector(
                collector
            )
        )
    }
}
