package com.torvatec.connride.engine.navigation.state

import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.event.events.navigation.NavigationInfo
import java.util.Observable

/**
 * The navigation state of the app and the navigation it belongs to. Observers (the
 * [java.util.Observer]s of the navigation engine) are notified of each change with the previous
 * state; [navigationState] carries the current one to LiveData observers.
 */
class NavigationStateMachine : Observable() {

    enum class NavigationState {
        NAVIGATION_STATE_INACTIVE,
        NAVIGATION_STATE_BEING_CALCULATED,
        NAVIGATION_STATE_ROUTE_READY,
        NAVIGATION_STATE_NO_ROUTE,
        NAVIGATION_STATE_ACTIVE,
        NAVIGATION_STATE_REROUTING,
        NAVIGATION_STATE_REACH_DESTINATION;

        /** Set with the state it explains, such as the route calculation error of NO_ROUTE. */
        var additionalInfo: Any? = null
    }

    private val mutableNavigationState = NonNullMutableLiveData(NavigationState.NAVIGATION_STATE_INACTIVE)
    val navigationState: NonNullLiveData<NavigationState> get() = mutableNavigationState
    val navigationStateLiveData: NonNullLiveData<NavigationState> get() = mutableNavigationState

    @Volatile
    var currentState: NavigationState = NavigationState.NAVIGATION_STATE_INACTIVE
        private set

    @Volatile
    var currentNavigationInfo: NavigationInfo? = null

    private val mutableCalculationProgress = NonNullMutableLiveData(0)
    val routeCalculationProgressLiveData: NonNullLiveData<Int> get() = mutableCalculationProgress

    /** Progress (percent) of the running route calculation. */
    var calculationProgress: Int
        get() = mutableCalculationProgress.value
        set(value) = mutableCalculationProgress.setOrPostValue(value)

    /** The navigation whose route is being calculated. */
    val routeCalculationEvent: NavigationInfo? get() = currentNavigationInfo

    @Synchronized
    fun setState(state: NavigationState) {
        val previous = currentState
        if (previous == state) {
            return
        }
        currentState = state
        mutableNavigationState.setOrPostValue(state)
        setChanged()
        notifyObservers(previous)
    }

    fun getState(): NavigationState = currentState

    fun updateState(state: NavigationState) = setState(state)

    fun getNavigationInfo(): NavigationInfo? = currentNavigationInfo

    fun setNavigationInfo(navigationInfo: NavigationInfo?) {
        currentNavigationInfo = navigationInfo
    }
}
