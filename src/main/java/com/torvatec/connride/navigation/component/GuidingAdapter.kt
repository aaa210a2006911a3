package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.model.GuidingProgress
import com.torvatec.connride.navigation.model.Route
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The guidance of a [GuidingComponent] as the app's [Guiding]: starting and stopping go to the
 * component, and its flows reach the [NavigationListener]s on the main thread (route started, with
 * the guided route as calculated, and updated, guiding state with the maneuvers and the progress).
 * Which end is which is a choice: the arrival is sent as [NavigationListener.onRouteStopped] and a guidance stopped before it arrives
 * ends with [NavigationListener.onDestinationReached], as the navigation engine (onRouteStopped goes
 * to its destination-reached state), the map's route visualizer (logs onDestinationReached as
 * "onGuidingStopped") and the waypoint menu (stops the guidance, then waits for onDestinationReached
 * to start the next) take them; [NavigationListener]'s KDoc and Mona's map (the destination-reached
 * popup on onDestinationReached) say the opposite, so Mona shows that popup when the rider stops.
 */
class GuidingAdapter(val component: GuidingComponent) : Guiding() {

    private var simulationSpeed = DEFAULT_SIMULATION_SPEED_KMH
    private var scope: CoroutineScope? = null
    private var arrived = false
    private var toldProgress: GuidingProgress? = null

    init {
        resume()
    }

    override fun startGuiding(route: Route, simulate: Boolean) = component.startGuidance(route, simulate, simulationSpeed)

    override fun stopGuiding() = component.stopGuidance(true)

    override fun setSimulationSpeed(speed: Int) {
        simulationSpeed = speed
    }

    override fun resume() {
        super.resume()
        if (scope != null) return
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main).apply {
            launch {
                component.activeRoute.collect { route ->
                    val previous = activeRoute
                    setActiveRoute(route)
                    when {
                        previous == null && route != null -> {
                            listeners.forEach { it.onRouteStarted(); it.onRouteCalculated(route) }
                            // The component publishes the first progress with the route, maybe before the route gets
                            // here (the progress collector below drops it then): it is told now.
                            component.progress.value?.let { tellProgress(route, it) }
                        }
                        previous != null && route == null -> if (!arrived) listeners.forEach { it.onDestinationReached() }
                        previous != null && route != null && previous !== route -> listeners.forEach { it.onRouteUpdated(route, true, 0) }
                    }
                }
            }
            launch {
                component.progress.collect { progress ->
                    val route = activeRoute ?: return@collect
                    progress ?: return@collect
                    tellProgress(route, progress)
                }
            }
            launch {
                component.instruction.collect { instruction ->
                    val route = activeRoute ?: return@collect
                    instruction ?: return@collect
                    notifyGuidingState(Guiding.GuidingState(guidingState ?: Guiding.GuidingState(route)).apply {
                        maneuver = instruction.maneuver
                        nextManeuver = instruction.nextManeuver
                        maneuverPhase = Guiding.ManeuverPhase.MAIN
                    })
                }
            }
            launch {
                component.destinationArrived.collect { arrived ->
                    if (arrived) listeners.forEach { it.onRouteStopped() }
                    this@GuidingAdapter.arrived = arrived
                }
            }
        }
    }

    /** Tells the listeners the guiding state at [progress] along [route], once for each progress. */
    private fun tellProgress(route: Route, progress: GuidingProgress) {
        if (progress === toldProgress) return
        toldProgress = progress
        notifyGuidingState(Guiding.GuidingState(guidingState ?: Guiding.GuidingState(route)).apply {
            routeOffset = progress.distanceAlongRoute
            routeLength = progress.distanceAlongRoute + progress.remainingDistance
            distanceToNextWaypoint = progress.nextWaypoint?.remainingDistance ?: progress.remainingDistance
            trafficDelayToNextWaypoint = progress.nextWaypoint?.remainingTrafficDelay ?: progress.trafficDelay
        })
    }

    override fun destroy() {
        scope?.cancel()
        scope = null
        super.destroy()
    }

    companion object {
        /** Speed (km/h) of a simulated guidance unless [setSimulationSpeed] gives another. */
        const val DEFAULT_SIMULATION_SPEED_KMH = 50
    }
}
