/*
 * Emits the erased-user-data flag to the collector; a failed lookup result throws instead.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync

import kotlinx.coroutines.flow.FlowCollector

private suspend fun SyncTaskUseCaseImpl.emitUserDataErasedState(collector: FlowCollector<Boolean>) {
    collector.emit(userActionUseCase.isUserDataErased().getOrThrow())
}
