/*
 * Renames a planned route by passing its id and the new title to the repository, and returns
 * whatever that call returns.
 */
package com.torvatec.connride.domain.plannedroute

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.persistence.room.entity.PlannedTrack

/**
 * Renames planned routes.
 */
class PlannedRouteRenamer(private val plannedRouteRepository: PlannedRouteRepository) {

    suspend fun renamePlannedRoute(plan: PlannedTrack, title: String) =
        plannedRouteRepository.renamePlannedRoute(plan.id, title)
}
