/*
 * Starts one child coroutine per planned route in the receiver scope and returns the deferred
 * results unawaited, so the caller decides when to await them; each child runs uploadRoute with
 * the separate upload scope passed through.
 */
package com.torvatec.connride.feature.dirc.domain

import com.torvatec.connride.feature.dirc.data.model.DealerState
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import com.torvatec.connride.feature.dirc.domain.DircFeatureUploadLogger.logger

internal suspend fun CoroutineScope.startRouteUploads(
    useCase: DircFeatureUploadUseCase,
    routes: List<PlannedTrack>,
    uploadScope: CoroutineScope
): List<Deferred<DealerState>> {
    val deferredValues = mutableListOf<Deferred<DealerState>>()
    // An empty route list skips logging and returns an empty list.
    if (routes.isNotEmpty()) {
        logger.info("upload ${routes.size} routes")
        deferredValues.addAll(routes.map {
            async {
                // The upload is done in the provided scope
                uploadRoute(useCase, it, uploadScope)
            }
        })
    }
    return deferredValues
}
