/*
 * Forwards only the LSC enabled and disabled statuses, paired with the current bike id, to the
 * motorbike status stream; other statuses and a missing bike emit nothing.
 */
package com.torvatec.connride.feature.v2b.data

import WelviTix.LscMappingStatus

internal fun V2BRepository.updatePrivacyState(status: LscMappingStatus) {
    when (status) {
        LscMappingStatus.MappingStatus_LscEnabled, LscMappingStatus.MappingStatus_LscDisabled -> {
            activeBike.currentBike()?.bikeId?.let { bikeId ->
                motorbikeStatus.tryEmit(bikeId to status)
            }
        }

        else -> Unit
    }
}
