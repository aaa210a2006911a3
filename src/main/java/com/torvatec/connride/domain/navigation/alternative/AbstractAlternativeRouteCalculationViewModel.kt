/*
 * Feeds the alternative route screen from two sources. The current route, next waypoint position,
 * route progress and unit type come from the guiding repository and the settings use case. The
 * calculation state and the unfiltered route list pass straight through from the use case. From
 * construction until onCleared() the instance observes the guiding state and keeps the last
 * non-null value, which each calculation request hands to the use case. Selecting a route clears
 * the use case before navigation is activated with that route, and aborting cancels before the
 * overridable onCalculationCancelled() hook runs.
 */
package com.torvatec.connride.domain.navigation.alternative

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.domain.icc.IccSettingsChangedUseCase
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.navigation.component.Guiding.GuidingState
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.firstWaypointPosition
import com.torvatec.connride.persistence.settings.DeveloperSettings

/**
 * Base class for a view model of the alternative route selection screen.
 */
abstract class AbstractAlternativeRouteCalculationViewModel(
    private val alternativeRouteUseCase: AlternativeRouteUseCase,
    iccSettingsChangedUseCase: IccSettingsChangedUseCase,
    private val guidingRepository: GuidingRepository
) : ViewModel(), AlternativeRouteViewModel, Observer<GuidingState?> {

    /**
     * Stays null until the repository emits a non-null guiding state, so a calculation started
     * before then gets null.
     */
    private var currentGuiding: GuidingState? = null

    /**
     * Navigation events that are not GuidingInfo map to null, so positionInfo then reports null.
     */
    private val guidingInfo: LiveData<GuidingInfo?> = guidingRepository.navigationEventLiveData.map { it as? GuidingInfo }

    override val currentRoute = guidingRepository.routeLiveData

    override val nextWaypoint = guidingRepository.guidingStateLiveData.map {
        it?.route?.firstWaypointPosition(it.index)
    }.distinctUntilChanged()

    override val positionInfo = guidingInfo.map { it?.routeProgress }

    open val calculationState = alternativeRouteUseCase.state

    override val alternativeRoutes = alternativeRouteUseCase.routes

    init {
        alternativeRouteUseCase.filteredRoutes
    }

    override val unitType = iccSettingsChangedUseCase.unitType

    open var mode: AlternativeRouteMode = AlternativeRouteMode.TO_DESTINATION

    init {
        // This instance is handed to the guiding state LiveData here and again in onCleared(). Keep both
        // calls paired.
        guidingRepository.guidingStateLiveData.observeForever(this)
    }

    override fun close() {
        alternativeRouteUseCase.clear()
    }

    override fun onRouteSelected(route: Route) {
        alternativeRouteUseCase.clear()

        NavigationEngine.getInstance().activateNavigation(
            !DeveloperSettings.isNavigationMode(),
            NavigationInfo(route)
        )
    }

    public override fun onCleared() {
        guidingRepository.guidingStateLiveData.removeObserver(this)
    }

    override fun cancelCalculation() {
        alternativeRouteUseCase.cancel()
    }

    /**
     * Null emissions are ignored, so the last known guiding state survives until a new one
     * replaces it.
     */
    override fun onChanged(guidingState: GuidingState?) {
        if (guidingState != null) {
            currentGuiding = guidingState
        }
    }

    override fun onAlternativeRoutesCalculated(route: Route, mode: AlternativeRouteMode, restart: Boolean) {
        // Stored before the calculation starts, so subclasses reading mode see the requested one.
        this.mode = mode

        alternativeRouteUseCase.startCalculation(
            route,
            currentGuiding,
            mode,
            2
        )
    }

    override fun abortCalculation() {
        // cancel() publishes Aborted before the hook runs.
        alternativeRouteUseCase.cancel()
        onCalculationCancelled()
    }

    /** Called after the user cancelled the calculation. */
    open fun onCalculationCancelled() {
    }
}
