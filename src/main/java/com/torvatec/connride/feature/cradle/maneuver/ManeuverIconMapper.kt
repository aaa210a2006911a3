/*
 * Chooses the drawable resource id for the main maneuver icon from a single Maneuver.
 * getManeuverIcon passes the maneuver's effective action, driving side and exit index straight
 * into resolveIcon. resolveIcon picks a drawable by action and, for some actions, by driving side
 * or roundabout exit number. Unlike AfterNextIconMapper, there is no guiding-state check, so a
 * null maneuver gives maneuverFallback rather than the depart icon. The object holds no state.
 */
package com.torvatec.connride.feature.cradle.maneuver

import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.navigation.model.Maneuver

object ManeuverIconMapper {
    /** The callers written against the class's former singleton reach the object through this. */
    val instance: ManeuverIconMapper get() = this

    /**
     * Uses the same action-to-icon table as AfterNextIconMapper but returns maneuver drawables. A
     * null action, or any action without a branch, reaches else and returns maneuverFallback
     * without logging.
     */
    private fun resolveIcon(action: Maneuver.Action?,
                            drivingSide: Maneuver.DrivingSide?,
                            roundaboutExit: Int?): Int =
        when (action) {
        // / Continue straight
        Maneuver.Action.FOLLOW,
        Maneuver.Action.STRAIGHT         ->
            DrawableRes.maneuverStraight//Straight
        // U-turn icons depend on the driving side; a null side is handled like RIGHT, as in every
        // side-dependent branch of this when.
        Maneuver.Action.TRY_MAKE_UTURN,
        Maneuver.Action.MAKE_UTURN,
        Maneuver.Action.AHEAD_UTURN      ->
            when (drivingSide) {
                Maneuver.DrivingSide.LEFT -> DrawableRes.maneuverUturnDriveLeft
                Maneuver.DrivingSide.RIGHT, null -> DrawableRes.maneuverUturnDriveRight
            }
        Maneuver.Action.AHEAD_KEEP_RIGHT,
        Maneuver.Action.KEEP_RIGHT       ->
            DrawableRes.maneuverKeepRight
        Maneuver.Action.BEAR_RIGHT       ->
            DrawableRes.maneuverBearRight
        // / Turn right
        Maneuver.Action.AHEAD_RIGHT_TURN,
        Maneuver.Action.TURN_RIGHT       ->
            DrawableRes.maneuverTurnRight
        // / Make a sharp turn to the right
        Maneuver.Action.SHARP_RIGHT      ->
            DrawableRes.maneuverSharpRight
        // KEEP_LEFT and AHEAD_KEEP_LEFT share one drawable, distinct from the one for BEAR_LEFT.
        Maneuver.Action.AHEAD_KEEP_LEFT,
        Maneuver.Action.KEEP_LEFT        ->
            DrawableRes.maneuverKeepLeft
        Maneuver.Action.BEAR_LEFT        ->
            DrawableRes.maneuverBearLeft
        // / Turn to the left
        Maneuver.Action.AHEAD_LEFT_TURN,
        Maneuver.Action.TURN_LEFT        ->
            DrawableRes.maneuverTurnLeft
        // / Make a sharp turn to the left
        Maneuver.Action.SHARP_LEFT       ->
            DrawableRes.maneuverSharpLeft
        // / Enter highway, motorway, freeway
        Maneuver.Action.ENTRANCE_RAMP,
        Maneuver.Action.ENTER_MOTORWAY,
        Maneuver.Action.ENTER_FREEWAY,
        Maneuver.Action.ENTER_HIGHWAY        ->
            when (drivingSide) {
                // ENTRANCE_RAMP and the three enter actions all get the same motorway-entry icon
                // for the given side, e.g. ENTER_FREEWAY with LEFT gives
                // maneuverEnterMotorwayDriveLeft.
                Maneuver.DrivingSide.LEFT -> DrawableRes.maneuverEnterMotorwayDriveLeft
                Maneuver.DrivingSide.RIGHT, null -> DrawableRes.maneuverEnterMotorwayDriveRight
            }
        // / Take the next exit from a highway, motorway, freeway
        Maneuver.Action.TAKE_EXIT,
        Maneuver.Action.AHEAD_EXIT            ->
            when (drivingSide) {
                // Generic exits follow drivingSide, while MOTORWAY_EXIT_RIGHT and
                // MOTORWAY_EXIT_LEFT below ignore it and take their side from the action itself.
                Maneuver.DrivingSide.LEFT -> DrawableRes.maneuverExitLeft
                Maneuver.DrivingSide.RIGHT, null -> DrawableRes.maneuverExitRight
            }
        Maneuver.Action.AHEAD_EXIT_RIGHT,
        Maneuver.Action.MOTORWAY_EXIT_RIGHT   ->
            DrawableRes.maneuverExitRight
        Maneuver.Action.AHEAD_EXIT_LEFT,
        Maneuver.Action.MOTORWAY_EXIT_LEFT    ->
            DrawableRes.maneuverExitLeft
        // The direction in ROUNDABOUT_LEFT or ROUNDABOUT_RIGHT does not affect the result; only
        // drivingSide and the exit number do. For example, ROUNDABOUT_LEFT with RIGHT and exit 2
        // gives maneuverRoundaboutDriveRightExit2.
        Maneuver.Action.ROUNDABOUT_CROSS,
        Maneuver.Action.ROUNDABOUT_BACK,
        Maneuver.Action.ROUNDABOUT_RIGHT,
        Maneuver.Action.ROUNDABOUT_LEFT       ->
            when (drivingSide) {
                Maneuver.DrivingSide.LEFT -> roundaboutLeftIcon(roundaboutExit)
                Maneuver.DrivingSide.RIGHT, null -> roundaboutRightIcon(roundaboutExit)
            }
        // / Depart
        Maneuver.Action.DEPART           ->
            DrawableRes.maneuverDepart
        // / Arrival at the final destination
        Maneuver.Action.ARRIVE           ->
            DrawableRes.maneuverArrive
        // The via-point arrivals below reuse these arrive drawables, so the icon alone cannot tell
        // them apart from final arrivals.
        Maneuver.Action.ARRIVE_RIGHT                ->
            DrawableRes.maneuverArriveRight
        // / Arrival at the final destination (left side)
        Maneuver.Action.ARRIVE_LEFT                 ->
            DrawableRes.maneuverArriveLeft
        // / Prepare for arriving at a via point
        Maneuver.Action.VIA_POINT_APPROACH,
        // / Arrival at a via point
        Maneuver.Action.VIA_POINT_REACHED           ->
            DrawableRes.maneuverArrive
        // / Arrival at a via point (right side)
        Maneuver.Action.VIA_POINT_RIGHT              ->
            DrawableRes.maneuverArriveRight
        // / Arrival at a via point (left side)
        Maneuver.Action.VIA_POINT_LEFT               ->
            DrawableRes.maneuverArriveLeft
        Maneuver.Action.AHEAD_TAKE_FERRY,
        Maneuver.Action.TAKE_FERRY            ->
            DrawableRes.maneuverFerry
        // These actions get the fallback icon plus a FINE-level log entry naming the action,
        // written through ManeuverAfterNextLogger. The else branch returns the same icon without
        // logging.
        Maneuver.Action.AHEAD_TAKE_CAR_TRAIN,
        Maneuver.Action.TAKE_CAR_TRAIN,
        Maneuver.Action.SWITCH_MAIN_ROAD,
        Maneuver.Action.SWITCH_PARALLEL,
        Maneuver.Action.TAKE_NTH_LEFT,
        Maneuver.Action.TAKE_NTH_RIGHT          -> {
            ManeuverAfterNextLogger.logger.fine("Missing traffic icon: $action")
            DrawableRes.maneuverFallback
        }
        else                             -> DrawableRes.maneuverFallback
    }

    /**
     * Exit numbers 1 through 12 pick a right-hand-traffic drawable. Null, 0, negatives and values
     * over 12 give maneuverRoundaboutDefault.
     */
    private fun roundaboutRightIcon(exitCount: Int?) =
        when (exitCount) {
            1 -> DrawableRes.maneuverRoundaboutDriveRightExit1
            2 -> DrawableRes.maneuverRoundaboutDriveRightExit2
            3 -> DrawableRes.maneuverRoundaboutDriveRightExit3
            4 -> DrawableRes.maneuverRoundaboutDriveRightExit4
            5 -> DrawableRes.maneuverRoundaboutDriveRightExit5
            6 -> DrawableRes.maneuverRoundaboutDriveRightExit6
            7 -> DrawableRes.maneuverRoundaboutDriveRightExit7
            8 -> DrawableRes.maneuverRoundaboutDriveRightExit8
            9 -> DrawableRes.maneuverRoundaboutDriveRightExit9
            10 -> DrawableRes.maneuverRoundaboutDriveRightExit10
            11 -> DrawableRes.maneuverRoundaboutDriveRightExit11
            12 -> DrawableRes.maneuverRoundaboutDriveRightExit12
            else -> DrawableRes.maneuverRoundaboutDefault
        }

    /**
     * Mirror of roundaboutRightIcon for left-hand traffic, with the same range and default.
     */
    private fun roundaboutLeftIcon(exitCount: Int?) =
        when (exitCount) {
            1 -> DrawableRes.maneuverRoundaboutDriveLeftExit1
            2 -> DrawableRes.maneuverRoundaboutDriveLeftExit2
            3 -> DrawableRes.maneuverRoundaboutDriveLeftExit3
            4 -> DrawableRes.maneuverRoundaboutDriveLeftExit4
            5 -> DrawableRes.maneuverRoundaboutDriveLeftExit5
            6 -> DrawableRes.maneuverRoundaboutDriveLeftExit6
            7 -> DrawableRes.maneuverRoundaboutDriveLeftExit7
            8 -> DrawableRes.maneuverRoundaboutDriveLeftExit8
            9 -> DrawableRes.maneuverRoundaboutDriveLeftExit9
            10 -> DrawableRes.maneuverRoundaboutDriveLeftExit10
            11 -> DrawableRes.maneuverRoundaboutDriveLeftExit11
            12 -> DrawableRes.maneuverRoundaboutDriveLeftExit12
            else -> DrawableRes.maneuverRoundaboutDefault
        }

    /**
     * A null maneuver makes all three arguments null and yields maneuverFallback. The maneuver's
     * effectiveAction is used, not its raw action.
     */
    fun getManeuverIcon(currentManeuver: Maneuver?): Int =
            resolveIcon(currentManeuver?.effectiveAction,
                        currentManeuver?.drivingSide,
                        currentManeuver?.exitIndex)
}
