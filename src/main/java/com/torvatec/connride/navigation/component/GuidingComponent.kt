package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.model.AnnouncementState
import com.torvatec.connride.navigation.model.GuidingEvent
import com.torvatec.connride.navigation.model.GuidingProgress
import com.torvatec.connride.navigation.model.GuidingState
import com.torvatec.connride.navigation.model.InstructionProgress
import com.torvatec.connride.navigation.model.LaneGuidanceState
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.navigation.model.Route2
import java.util.Locale
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The guidance along a route as flows: the guided route, its state, progress, instructions,
 * lanes, announcements, waypoints and the arrival at the destination.
 */
abstract class GuidingComponent : NavigationComponent() {

    abstract val announcements: SharedFlow<AnnouncementState?>
    abstract val waypoints: SharedFlow<GuidingEvent>
    abstract val instruction: StateFlow<InstructionProgress?>
    abstract val activeRoute: StateFlow<Route2?>
    abstract val guidingState: StateFlow<GuidingState>
    abstract val laneGuidance: StateFlow<LaneGuidanceState?>
    abstract val progress: StateFlow<GuidingProgress?>
    abstract val destinationArrived: StateFlow<Boolean>

    abstract fun startGuidance(route: Route2, simulate: Boolean, speedMultiplier: Int)

    abstract fun stopGuidance(clearWaypoints: Boolean)

    abstract fun setUnitType(unitType: String?)

    abstract fun setLanguage(locale: Locale)

    /** The maneuver of the route whose instruction has [id], or null. */
    protected fun Route2.findManeuver(id: Any): Maneuver? =
        (this as? InstructionIds)?.indexOfInstruction(id)?.takeIf { it >= 0 }?.let { maneuverAt(it, false) }

    /** The maneuver after [maneuver] on the route, or null. */
    protected fun Route2.nextManeuver(maneuver: Maneuver?): Maneuver? =
        maneuver?.let { maneuverAt(it.index, true) }

    /** A route whose maneuvers the navigation library names by instruction ids. */
    interface InstructionIds {
        fun indexOfInstruction(id: Any): Int
    }
}
