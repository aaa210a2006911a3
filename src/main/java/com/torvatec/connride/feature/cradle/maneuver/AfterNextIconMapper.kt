/*
 * Chooses the drawable resource id for the after-next maneuver icon. getAfterNextIcon checks the
 * guiding state first: a missing state or one with zero maneuvers gives the depart icon, and the
 * lifesign phase gives the straight arrow. Otherwise the current maneuver's effective action,
 * driving side and exit index go into resolveIcon. resolveIcon is one large when over the action,
 * with nested whens for driving side and two exit-number tables for roundabouts. The object holds
 * no state, so every result depends only on the arguments.
 */
package com.torvatec.connride.feature.cradle.maneuver

import WelviTix.GuidingStep
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.navigation.model.Maneuver

object AfterNextIconMapper {
    /** The callers written against the class's former singleton reach the object through this. */
    val instance: AfterNextIconMapper get() = this

    /**
     * Returns an afterNext drawable id for any action, including null. Actions that differ only by
     * an AHEAD_ prefix share one icon. Only U-turns, motorway entries, generic exits and
     * roundabouts look at drivingSide, and only roundabouts look at roundaboutExit. A null action,
     * or any action not listed, reaches the else branch and returns afterNextFallback without
     * logging.
     */
    private fun resolveIcon(action: Maneuver.Action?,
                            drivingSide: Maneuver.DrivingSide?,
                            roundaboutExit: Int?): Int =
        when (action) {
        // / Continue straight
        Maneuver.Action.FOLLOW,
        Maneuver.Action.STRAIGHT         ->
            DrawableRes.afterNextStraight//Straight
        // A null driving side is treated as right-hand traffic here and in every other
        // side-dependent branch below.
        Maneuver.Action.TRY_MAKE_UTURN,
        Maneuver.Action.MAKE_UTURN,
        Maneuver.Action.AHEAD_UTURN      ->
            when (drivingSide) {
                Maneuver.DrivingSide.LEFT -> DrawableRes.afterNextUturnDriveLeft
                Maneuver.DrivingSide.RIGHT, null -> DrawableRes.afterNextUturnDriveRight
            }
        // Keep and bear stay apart: KEEP_RIGHT and AHEAD_KEEP_RIGHT share afterNextKeepRight,
        // while BEAR_RIGHT below has its own drawable.
        Maneuver.Action.AHEAD_KEEP_RIGHT,
        Maneuver.Action.KEEP_RIGHT       ->
            DrawableRes.afterNextKeepRight
        Maneuver.Action.BEAR_RIGHT       ->
            DrawableRes.afterNextBearRight
        // / Turn right
        Maneuver.Action.AHEAD_RIGHT_TURN,
        Maneuver.Action.TURN_RIGHT       ->
            DrawableRes.afterNextTurnRight
        // / Make a sharp turn to the right
        Maneuver.Action.SHARP_RIGHT      ->
            DrawableRes.afterNextSharpRight
        Maneuver.Action.AHEAD_KEEP_LEFT,
        Maneuver.Action.KEEP_LEFT        ->
            DrawableRes.afterNextKeepLeft
        Maneuver.Action.BEAR_LEFT        ->
            DrawableRes.afterNextBearLeft
        // / Turn to the left
        Maneuver.Action.AHEAD_LEFT_TURN,
        Maneuver.Action.TURN_LEFT        ->
            DrawableRes.afterNextTurnLeft
        // / Make a sharp turn to the left
        Maneuver.Action.SHARP_LEFT       ->
            DrawableRes.afterNextSharpLeft
        // / Enter highway, motorway, freeway
        Maneuver.Action.ENTRANCE_RAMP,
        Maneuver.Action.ENTER_MOTORWAY,
        Maneuver.Action.ENTER_FREEWAY,
        Maneuver.Action.ENTER_HIGHWAY        ->
            when (drivingSide) {
                Maneuver.DrivingSide.LEFT -> DrawableRes.afterNextEnterMotorwayDriveLeft
                Maneuver.DrivingSide.RIGHT, null -> DrawableRes.afterNextEnterMotorwayDriveRight
            }
        // / Take the next exit from a highway, motorway, freeway
        Maneuver.Action.TAKE_EXIT,
        Maneuver.Action.AHEAD_EXIT            ->
            when (drivingSide) {
                // Unlike the explicit left and right exit actions below, the generic exit follows
                // the driving side, e.g. TAKE_EXIT with LEFT gives afterNextExitLeft.
                Maneuver.DrivingSide.LEFT -> DrawableRes.afterNextExitLeft
                Maneuver.DrivingSide.RIGHT, null -> DrawableRes.afterNextExitRight
            }
        // These actions use a fixed side whatever drivingSide is, so a right exit in left-hand
        // traffic still shows afterNextExitRight.
        Maneuver.Action.AHEAD_EXIT_RIGHT,
        Maneuver.Action.MOTORWAY_EXIT_RIGHT   ->
            DrawableRes.afterNextExitRight
        Maneuver.Action.AHEAD_EXIT_LEFT,
        Maneuver.Action.MOTORWAY_EXIT_LEFT    ->
            DrawableRes.afterNextExitLeft
        // All four roundabout actions ignore any direction in their own name. drivingSide selects
        // the left- or right-hand exit table, and roundaboutExit selects the drawable within that
        // table.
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
            DrawableRes.afterNextDepart
        // / Arrival at the final destination
        Maneuver.Action.ARRIVE           ->
            DrawableRes.afterNextArrive
        // Arrival and via-point actions reuse the same three arrive drawables, so a via point
        // reached on the right looks identical to a final arrival on the right.
        Maneuver.Action.ARRIVE_RIGHT                ->
            DrawableRes.afterNextArriveRight
        // / Arrival at the final destination (left side)
        Maneuver.Action.ARRIVE_LEFT                 ->
            DrawableRes.afterNextArriveLeft
        // / Prepare for arriving at a via point
        Maneuver.Action.VIA_POINT_APPROACH,
        // / Arrival at a via point
        Maneuver.Action.VIA_POINT_REACHED           ->
            DrawableRes.afterNextArrive
        // / Arrival at a via point (right side)
        Maneuver.Action.VIA_POINT_RIGHT              ->
            DrawableRes.afterNextArriveRight
        // / Arrival at a via point (left side)
        Maneuver.Action.VIA_POINT_LEFT               ->
            DrawableRes.afterNextArriveLeft
        Maneuver.Action.AHEAD_TAKE_FERRY,
        Maneuver.Action.TAKE_FERRY            ->
            DrawableRes.afterNextFerry
        // These actions have no drawable of their own. They return the same fallback as the else
        // branch but also write a FINE log entry naming the action through ManeuverLogger, which
        // shows only if that logger is enabled at FINE or lower.
        Maneuver.Action.AHEAD_TAKE_CAR_TRAIN,
        Maneuver.Action.TAKE_CAR_TRAIN,
        Maneuver.Action.SWITCH_MAIN_ROAD,
        Maneuver.Action.SWITCH_PARALLEL,
        Maneuver.Action.TAKE_NTH_LEFT,
        Maneuver.Action.TAKE_NTH_RIGHT          -> {
            ManeuverLogger.logger.fine("Missing traffic icon: $action")
            DrawableRes.afterNextFallback
        }
        else                             -> DrawableRes.afterNextFallback
    }

    /**
     * Maps exit numbers 1 to 12 to the right-hand-traffic roundabout drawables. Null, zero,
     * negative numbers and anything above 12 give afterNextRoundaboutDefault, e.g. 3 gives
     * afterNextRoundaboutDriveRightExit3 and 13 gives the default.
     */
    private fun roundaboutRightIcon(exitCount: Int?) =
            when (exitCount) {
                1 -> DrawableRes.afterNextRoundaboutDriveRightExit1
                2 -> DrawableRes.afterNextRoundaboutDriveRightExit2
                3 -> DrawableRes.afterNextRoundaboutDriveRightExit3
                4 -> DrawableRes.afterNextRoundaboutDriveRightExit4
                5 -> DrawableRes.afterNextRoundaboutDriveRightExit5
                6 -> DrawableRes.afterNextRoundaboutDriveRightExit6
                7 -> DrawableRes.afterNextRoundaboutDriveRightExit7
                8 -> DrawableRes.afterNextRoundaboutDriveRightExit8
                9 -> DrawableRes.afterNextRoundaboutDriveRightExit9
                10 -> DrawableRes.afterNextRoundaboutDriveRightExit10
                11 -> DrawableRes.afterNextRoundaboutDriveRightExit11
                12 -> DrawableRes.afterNextRoundaboutDriveRightExit12
                else -> DrawableRes.afterNextRoundaboutDefault
            }

    /**
     * Left-hand-traffic counterpart of roundaboutRightIcon, with the same 1 to 12 range and the
     * same default.
     */
    private fun roundaboutLeftIcon(exitCount: Int?) =
            when (exitCount) {
               1 -> DrawableRes.afterNextRoundaboutDriveLeftExit1
                2 -> DrawableRes.afterNextRoundaboutDriveLeftExit2
                3 -> DrawableRes.afterNextRoundaboutDriveLeftExit3
                4 -> DrawableRes.afterNextRoundaboutDriveLeftExit4
                5 -> DrawableRes.afterNextRoundaboutDriveLeftExit5
                6 -> DrawableRes.afterNextRoundaboutDriveLeftExit6
                7 -> DrawableRes.afterNextRoundaboutDriveLeftExit7
                8 -> DrawableRes.afterNextRoundaboutDriveLeftExit8
                9 -> DrawableRes.afterNextRoundaboutDriveLeftExit9
                10 -> DrawableRes.afterNextRoundaboutDriveLeftExit10
                11 -> DrawableRes.afterNextRoundaboutDriveLeftExit11
                12 -> DrawableRes.afterNextRoundaboutDriveLeftExit12
                else -> DrawableRes.afterNextRoundaboutDefault
            }

    /**
     * Accepts a null state; every branch returns a drawable id.
     */
    fun getAfterNextIcon(currentGuidingState: GuidingInfo.GuidingState?): Int {
        val currentManeuver = currentGuidingState?.currentManeuver
        // The null and zero-maneuver check runs before the lifesign check, so a lifesign-phase
        // state with totalManeuvers 0 still shows the depart icon. Depart is resolved with a null
        // side, which its branch ignores anyway.
        return if (currentGuidingState == null || currentGuidingState.totalManeuvers == 0) {
            resolveIcon(Maneuver.Action.DEPART, null, null)
        } else if (currentGuidingState.guidingStep == GuidingStep.GS0_LifesignPhase) {
            // Show straight arrow in lifesign phase
            resolveIcon(Maneuver.Action.STRAIGHT, currentManeuver?.drivingSide, null)
        } else {
            // Reached only when the state has maneuvers and is outside GS0_LifesignPhase. A null
            // currentManeuver here still yields afterNextFallback.
            resolveManeuverIcon(currentManeuver)
        }
    }

    /**
     * Uses effectiveAction rather than the raw action. A null maneuver passes three nulls, which
     * resolveIcon turns into afterNextFallback.
     */
    private fun resolveManeuverIcon(currentManeuver: Maneuver?): Int =
        resolveIcon(currentManeuver?.effectiveAction,
                    currentManeuver?.drivingSide,
                    currentManeuver?.exitIndex)

}
