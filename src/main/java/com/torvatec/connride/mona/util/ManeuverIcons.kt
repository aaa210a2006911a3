/*
 * Maps a navigation maneuver to the drawable resource ID of its traffic icon.
 * getTrafficIconForManeuver takes the effective action, driving side and exit index from a
 * maneuver and passes them to getTrafficIcon, which switches on the action. Driving side matters
 * only for U-turns, highway entry, generic exits and roundabouts, and in those cases anything
 * other than LEFT picks the right-hand variant. Roundabouts use the two exit-number helpers. A
 * null or unmapped action gets the default icon, and a listed group of actions without their own
 * icon also logs through ManeuverLogger.
 */
package com.torvatec.connride.mona.util

import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.navigation.model.Maneuver

object ManeuverIcons {

    // Roundabout icon for left-hand traffic, chosen by exit number (1..12)
    private fun roundaboutExitIconLeft(exits: Int?) = when (exits) {
        // A null exit count or any number outside 1..12, such as 0 or 13, reaches the else branch
        // and gets the plain roundabout icon with no exit number.
        1 -> MonaDrawables.trafficRoundaboutLeftHandExit1
        2 -> MonaDrawables.trafficRoundaboutLeftHandExit2
        3 -> MonaDrawables.trafficRoundaboutLeftHandExit3
        4 -> MonaDrawables.trafficRoundaboutLeftHandExit4
        5 -> MonaDrawables.trafficRoundaboutLeftHandExit5
        6 -> MonaDrawables.trafficRoundaboutLeftHandExit6
        7 -> MonaDrawables.trafficRoundaboutLeftHandExit7
        8 -> MonaDrawables.trafficRoundaboutLeftHandExit8
        9 -> MonaDrawables.trafficRoundaboutLeftHandExit9
        10 -> MonaDrawables.trafficRoundaboutLeftHandExit10
        11 -> MonaDrawables.trafficRoundaboutLeftHandExit11
        12 -> MonaDrawables.trafficRoundaboutLeftHandExit12
        else -> MonaDrawables.trafficRoundabout
    }

    // Roundabout icon for right-hand traffic, chosen by exit number (1..12)
    private fun roundaboutExitIconRight(exits: Int?) = when (exits) {
        // Uses the same numbering as the left-hand table, and falls back to the same plain
        // roundabout icon.
        1 -> MonaDrawables.trafficRoundaboutRightHandExit1
        2 -> MonaDrawables.trafficRoundaboutRightHandExit2
        3 -> MonaDrawables.trafficRoundaboutRightHandExit3
        4 -> MonaDrawables.trafficRoundaboutRightHandExit4
        5 -> MonaDrawables.trafficRoundaboutRightHandExit5
        6 -> MonaDrawables.trafficRoundaboutRightHandExit6
        7 -> MonaDrawables.trafficRoundaboutRightHandExit7
        8 -> MonaDrawables.trafficRoundaboutRightHandExit8
        9 -> MonaDrawables.trafficRoundaboutRightHandExit9
        10 -> MonaDrawables.trafficRoundaboutRightHandExit10
        11 -> MonaDrawables.trafficRoundaboutRightHandExit11
        12 -> MonaDrawables.trafficRoundaboutRightHandExit12
        else -> MonaDrawables.trafficRoundabout
    }

    /**
     * A null maneuver passes three nulls through safe calls, so the default icon comes back
     * instead of an exception. Example: ROUNDABOUT_LEFT with side RIGHT and exit index 3 yields
     * trafficRoundaboutRightHandExit3.
     */
    fun getTrafficIconForManeuver(maneuver: Maneuver?) =
        getTrafficIcon(maneuver?.effectiveAction, maneuver?.drivingSide, maneuver?.exitIndex)

    /**
     * roundaboutExits defaults to null, so callers that give no exit number get the generic
     * roundabout icon for roundabout actions.
     */
    fun getTrafficIcon(
        action: Maneuver.Action?,
        drivingSide: Maneuver.DrivingSide?,
        roundaboutExits: Int? = null
    ): Int {
        // A null action matches no listed branch and takes else, which returns trafficDefault.
        return when (action) {
            Maneuver.Action.STRAIGHT, Maneuver.Action.FOLLOW -> MonaDrawables.trafficStraight
            // Only DrivingSide.LEFT selects the left-hand U-turn. RIGHT, null or any other side
            // falls through to the right-hand icon.
            Maneuver.Action.AHEAD_UTURN, Maneuver.Action.MAKE_UTURN, Maneuver.Action.TRY_MAKE_UTURN -> when (drivingSide) {
                Maneuver.DrivingSide.LEFT -> MonaDrawables.trafficUturnLeftHand
                else -> MonaDrawables.trafficUturnRightHand
            }
            // Keep, bear, turn and sharp actions ignore drivingSide because the direction is
            // already part of the action.
            Maneuver.Action.AHEAD_KEEP_RIGHT, Maneuver.Action.KEEP_RIGHT -> MonaDrawables.trafficKeepRight
            Maneuver.Action.BEAR_RIGHT -> MonaDrawables.trafficBearRight
            Maneuver.Action.TURN_RIGHT, Maneuver.Action.AHEAD_RIGHT_TURN -> MonaDrawables.trafficTurnRight
            Maneuver.Action.SHARP_RIGHT -> MonaDrawables.trafficSharpRight
            Maneuver.Action.AHEAD_KEEP_LEFT, Maneuver.Action.KEEP_LEFT -> MonaDrawables.trafficKeepLeft
            Maneuver.Action.BEAR_LEFT -> MonaDrawables.trafficBearLeft
            Maneuver.Action.TURN_LEFT, Maneuver.Action.AHEAD_LEFT_TURN -> MonaDrawables.trafficTurnLeft
            Maneuver.Action.SHARP_LEFT -> MonaDrawables.trafficSharpLeft
            Maneuver.Action.ENTER_HIGHWAY, Maneuver.Action.ENTER_FREEWAY, Maneuver.Action.ENTER_MOTORWAY, Maneuver.Action.ENTRANCE_RAMP -> when (drivingSide) {
                Maneuver.DrivingSide.LEFT -> MonaDrawables.trafficEnterHighwayLeftHand
                else -> MonaDrawables.trafficEnterHighwayRightHand
            }
            // A generic exit takes its direction from the driving side: LEFT gives
            // trafficExitLeft, and anything else gives trafficExitRight.
            Maneuver.Action.AHEAD_EXIT, Maneuver.Action.TAKE_EXIT -> when (drivingSide) {
                Maneuver.DrivingSide.LEFT -> MonaDrawables.trafficExitLeft
                else -> MonaDrawables.trafficExitRight
            }
            // Exits that name their direction ignore drivingSide.
            Maneuver.Action.AHEAD_EXIT_RIGHT, Maneuver.Action.MOTORWAY_EXIT_RIGHT -> MonaDrawables.trafficExitRight
            Maneuver.Action.AHEAD_EXIT_LEFT, Maneuver.Action.MOTORWAY_EXIT_LEFT -> MonaDrawables.trafficExitLeft
            // All four roundabout actions share one icon set keyed by exit number. For example,
            // ROUNDABOUT_BACK with side LEFT and exit 4 gives trafficRoundaboutLeftHandExit4.
            Maneuver.Action.ROUNDABOUT_CROSS,
            Maneuver.Action.ROUNDABOUT_BACK,
            Maneuver.Action.ROUNDABOUT_RIGHT,
            Maneuver.Action.ROUNDABOUT_LEFT -> when (drivingSide) {
                Maneuver.DrivingSide.LEFT -> roundaboutExitIconLeft(roundaboutExits)
                else -> roundaboutExitIconRight(roundaboutExits)
            }
            Maneuver.Action.DEPART -> MonaDrawables.trafficDepart
            Maneuver.Action.ARRIVE -> MonaDrawables.trafficArrive
            Maneuver.Action.ARRIVE_LEFT -> MonaDrawables.trafficArriveLeft
            Maneuver.Action.ARRIVE_RIGHT -> MonaDrawables.trafficArriveRight
            // Via points reuse the arrival icons for their matching side.
            Maneuver.Action.VIA_POINT_APPROACH,
            Maneuver.Action.VIA_POINT_REACHED -> MonaDrawables.trafficArrive
            Maneuver.Action.VIA_POINT_LEFT -> MonaDrawables.trafficArriveLeft
            Maneuver.Action.VIA_POINT_RIGHT -> MonaDrawables.trafficArriveRight
            Maneuver.Action.AHEAD_TAKE_FERRY, Maneuver.Action.TAKE_FERRY -> MonaDrawables.trafficFerry
            Maneuver.Action.TAKE_NTH_RIGHT,
            Maneuver.Action.TAKE_NTH_LEFT,
            Maneuver.Action.SWITCH_PARALLEL,
            Maneuver.Action.SWITCH_MAIN_ROAD,
            Maneuver.Action.TAKE_CAR_TRAIN,
            Maneuver.Action.AHEAD_TAKE_CAR_TRAIN -> {
                // Logged at FINE level, so the message shows only when logging is set to that
                // level. The action still gets the default icon.
                ManeuverLogger.log.fine("Missing traffic icon: $action")
                MonaDrawables.trafficDefault
            }
            else -> MonaDrawables.trafficDefault
        }
    }
}
