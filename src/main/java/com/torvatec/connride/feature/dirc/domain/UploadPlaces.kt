/*
 * Starts one async upload per place in the receiving scope and returns the pending Deferred
 * results as a mutable list without awaiting them.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.persistence.room.entity.Place
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal fun CoroutineScope.uploadPlaces(
    places: List<Place>,
    uploadUseCase: DircFeatureUploadUseCase,
    scope: CoroutineScope
): MutableList<Deferred<DealerState>> {
    val deferredPlaceUploads = mutableListOf<Deferred<DealerState>>()
    // Unlike the bike version, logging happens only for a non-empty list; an empty list yields an
    // empty result.
    if (places.isNotEmpty()) {
        DircFeatureUploadLogger.logger.info("upload ${places.size} places")
        val uploadPlaces = places.map {
            async {
                uploadPlaceItem(it, uploadUseCase, scope)
            }
        }
        deferredPlaceUploads.addAll(uploadPlaces)
    }
    return deferredPlaceUploads
}
