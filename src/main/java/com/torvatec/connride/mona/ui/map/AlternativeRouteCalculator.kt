/*
 * Merges the navigation state machine's navigation state and route-calculation progress into one
 * stream of AlternativeRouteState values. Whichever source changes, its handler reads the other
 * source's current value, and both paths go through updateCalculationState, so each emission
 * reflects the latest pair. Observers subscribe through getCalculationState(), while
 * cancelCalculation asks the navigation engine to abort.
 */
package com.torvatec.connride.mona.ui.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteState
import com.torvatec.connride.domain.navigation.alternative.RouteCalculationType
import com.torvatec.connride.domain.navigation.alternative.Resettable
import com.torvatec.connride.engine.navigation.NavigationCalculationHelper
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import org.koin.java.standalone.KoinJavaComponent

class AlternativeRouteCalculator : Resettable {

    /**
     * Resolved from Koin at construction and supplies both observed LiveData sources.
     */
    private val navigationStateMachine: NavigationStateMachine = KoinJavaComponent.get(NavigationStateMachine::class.java)

    /**
     * Written only inside this class; callers get the read-only calculationState view.
     */
    private val mutableCalculationState = MediatorLiveData<AlternativeRouteState>()
    private val calculationState: LiveData<AlternativeRouteState> = mutableCalculationState

    /**
     * MediatorLiveData forwards source changes only while the calculation state has an active
     * observer.
     */
    init {
        mutableCalculationState.addSource(navigationStateMachine.navigationStateLiveData) { navigationState ->
            onNavigationStateChanged(navigationState)
        }
        mutableCalculationState.addSource(navigationStateMachine.routeCalculationProgressLiveData) { progress ->
            onRouteProgressChanged(progress)
        }
    }

    private fun onNavigationStateChanged(navigationState: NavigationState?) {
        // Requires the progress source to already hold a value, because the non-null assertion
        // throws otherwise.
        val currentProgress = navigationStateMachine.routeCalculationProgressLiveData.value!!
        updateCalculationState(navigationState, currentProgress)
    }

    private fun onRouteProgressChanged(progress: Int) {
        val navigationState = navigationStateMachine.navigationStateLiveData.value
        updateCalculationState(navigationState, progress)
    }

    private fun updateCalculationState(navigationState: NavigationState?, progress: Int) {
        when (navigationState) {
            NavigationState.NAVIGATION_STATE_BEING_CALCULATED -> {
                // Falls back to the fastest optimization when there is no calculation event or it
                // has no route options.
                val routeOptimization = navigationStateMachine.routeCalculationEvent?.routeOptions?.routeOptimization
                        ?: RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
                val calculationState = mutableCalculationState.value
                // Started is emitted once per calculation. Coming from Finished with progress 0,
                // this emits Started and then Progress(0); a later progress of 40 emits only
                // Progress(40).
                if (calculationState !is AlternativeRouteState.Started && calculationState !is AlternativeRouteState.Progress) {
                    mutableCalculationState.value = AlternativeRouteState.Started(RouteCalculationType.DEFAULT)
                }
                mutableCalculationState.value = AlternativeRouteState.Progress(RouteCalculationType.DEFAULT, progress, routeOptimization)
            }
            NavigationState.NAVIGATION_STATE_NO_ROUTE -> {
                // A missing route without an error counts as Finished; any error maps to
                // NoRouteFound.
                if (navigationState.additionalInfo == NavigationCalculationHelper.RouteCalculationError.NO_ERROR) {
                    mutableCalculationState.value = AlternativeRouteState.Finished
                } else {
                    mutableCalculationState.value = AlternativeRouteState.NoRouteFound
                }
            }
            // Active, ready and inactive states all end a calculation; unlisted states leave the
            // value unchanged.
            NavigationState.NAVIGATION_STATE_ACTIVE -> mutableCalculationState.value = AlternativeRouteState.Finished
            NavigationState.NAVIGATION_STATE_ROUTE_READY -> mutableCalculationState.value = AlternativeRouteState.Finished
            NavigationState.NAVIGATION_STATE_INACTIVE -> mutableCalculationState.value = AlternativeRouteState.Finished
            else -> {
            }
        }
    }

    override fun cancelCalculation() {
        MapScreenRouteStatusLog.logger.fine("Cancelling route calculation")

        val navigationEngine = KoinJavaComponent.get(NavigationEngine::class.java)
        navigationEngine.abortCalculation()
    }

    fun getCalculationState(): LiveData<AlternativeRouteState> = calculationState

}
