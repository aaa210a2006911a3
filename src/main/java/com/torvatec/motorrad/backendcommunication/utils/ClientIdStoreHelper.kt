/*
 * Keeps one client id that persists across runs, taking it from the DataStore or creating a random
 * UUID the first time, and caches it in a StateFlow for synchronous reads.
 */
package com.torvatec.motorrad.backendcommunication.utils

import di.ServiceLocator
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow

internal object ClientIdStoreHelper {
    /**
     * The manager is resolved lazily, on first access through the delegate below.
     */
    private val managerLazy = ServiceLocator.inject(ClientIdDataStoreManager::class.java)
    private val manager by managerLazy

    private val clientIdFlow: MutableStateFlow<String?> = MutableStateFlow(null)

    /**
     * Ensures the store is initialized and there is a clientId (create a new one if necessary)
     */
    suspend fun ensureClientIdInitialized() {
        val currentId = manager.getClientId()
        val clientId = when (currentId) {
            null -> {
                // No stored id yet: generate a random one and persist it
                val newClientId = UUID.randomUUID().toString()
                manager.setClientId(newClientId)
                newClientId
            }
            else -> currentId
        }
        clientIdFlow.value = clientId
    }

    /**
     * Returns null until ensureClientIdInitialized has completed at least once.
     */
    fun getClientId() = clientIdFlow.value
}
