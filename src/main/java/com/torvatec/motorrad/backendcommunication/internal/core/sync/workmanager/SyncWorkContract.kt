/*
 * What a sync worker hands to SyncWork: the engine that runs its item type's sync.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.workmanager

import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.SyncEngineUseCase

internal interface SyncWorkContract {
    val engine: SyncEngineUseCase<*>
}
