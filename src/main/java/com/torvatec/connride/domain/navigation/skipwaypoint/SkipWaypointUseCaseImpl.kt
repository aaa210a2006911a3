package com.torvatec.connride.domain.navigation.skipwaypoint

import com.torvatec.connride.engine.navigation.NavigationEngine

class SkipWaypointUseCaseImpl : SkipWaypointUseCase {

    override fun skipWaypoint() {
        NavigationEngine.getInstance().recalculateWithSavedOptions()
    }
}
