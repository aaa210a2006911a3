/*
 * Cancels all sync work each time the blocked flag emits true; false values are ignored.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import kotlinx.coroutines.flow.FlowCollector

internal class DataErasedCollector(private val impl: SyncTaskUseCaseImpl) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            impl.cancelAllSyncWork()
        }
    }
}
