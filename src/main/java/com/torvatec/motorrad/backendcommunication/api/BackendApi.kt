/*
 * Where the app registers the NetworkConfig of each backend it talks to: the cloud's comes from
 * the app's DI, V2B registers its own when the feature starts.
 */
package com.torvatec.motorrad.backendcommunication.api

import java.util.concurrent.ConcurrentHashMap

object BackendApi {
    private val configs = ConcurrentHashMap<String, NetworkConfig>()

    fun registerNetworkConfig(networkConfig: NetworkConfig) {
        configs[networkConfig.backend.name] = networkConfig
    }

    internal fun networkConfig(backend: String): NetworkConfig =
        configs[backend] ?: throw IllegalStateException("No NetworkConfig registered for $backend")
}
