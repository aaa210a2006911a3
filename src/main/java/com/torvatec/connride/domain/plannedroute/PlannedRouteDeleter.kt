/*
 * Thin wrapper that forwards deletion of a single route by id, or of a list of route entities,
 * straight to the repository.
 */
package com.torvatec.connride.domain.plannedroute

import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.persistence.room.entity.PlannedTrack

/**
 * Deletes planned routes.
 */
class PlannedRouteDeleter(private val plannedRouteRepository: PlannedRouteRepository) {

    suspend fun deletePlannedRoute(id: Long) {
        plannedRouteRepository.deletePlannedRouteById(id)
    }

    suspend fun deletePlannedRoutes(plans: List<PlannedTrack>) {
        plannedRouteRepository.deletePlannedRoutes(plans)
    }
}
