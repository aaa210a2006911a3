package com.torvatec.connride.domain.navigation.skipwaypoint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteState
import com.torvatec.connride.domain.navigation.alternative.Resettable
import com.torvatec.connride.engine.navigation.NavigationEngine

class SkipWaypointUseCaseImpl : SkipWaypointUseCase, Resettable {

    private val state = MutableLiveData<AlternativeRouteState>()

    /**
     * The skip's own calculation state: Aborted once cancelled. The recalculation itself runs in the engine, whose
     * progress the map's route calculator reports.
     */
    fun calculationState(): LiveData<AlternativeRouteState> = state

    override fun skipWaypoint() {
        NavigationEngine.getInstance().recalculateWithSavedOptions()
    }

    override fun cancelCalculation() {
        NavigationEngine.getInstance().abortCalculation()
        state.postValue(AlternativeRouteState.Aborted)
    }
}
