package com.torvatec.connride.data.location

import com.torvatec.connride.location.ILocationManager

/**
 * Maps the repository's [ILocationRepository.Provider] to the [ILocationManager.Provider].
 *
 * @receiver The [ILocationRepository.Provider] to be mapped to the [ILocationManager.Provider].
 * @return The mapped [ILocationManager.Provider] for the given [ILocationRepository.Provider].
 */
fun ILocationRepository.Provider.toManagerProvider(): ILocationManager.Provider {
    // The when has no else branch, so a new Provider constant fails to compile until it is mapped
    // here.
    return when (this) {
        ILocationRepository.Provider.GPS -> ILocationManager.Provider.GPS
        ILocationRepository.Provider.NETWORK -> ILocationManager.Provider.NETWORK
        ILocationRepository.Provider.PASSIVE -> ILocationManager.Provider.PASSIVE
    }
}
