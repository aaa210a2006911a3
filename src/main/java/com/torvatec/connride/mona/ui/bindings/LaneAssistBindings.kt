/*
 * Feeds lane guidance into a lane assist view and optionally shows or hides it by guidance step.
 */
package com.torvatec.connride.mona.ui.bindings

import WelviTix.GuidingStep
import android.view.View
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.mona.ui.view.LaneAssistView
import com.torvatec.connride.navigation.model.LaneInfo
import com.torvatec.connride.navigation.model.Maneuver

fun LaneAssistView.updateLaneAssist(guidingInfo: GuidingInfo?, updateVisibility: Boolean) {

    val laneInfoList = guidingInfo?.laneInfos
    // A missing maneuver defaults to right-hand driving.
    val side = guidingInfo?.guidingState?.currentManeuver?.drivingSide ?: Maneuver.DrivingSide.RIGHT
    // An absent or empty lane list becomes null, which setLanes ignores, so the view keeps its
    // previous lanes.
    setLanes(
        if (laneInfoList == null || laneInfoList.isEmpty()) null else Pair(
            laneInfoList,
            side
        )
    )
    if (updateVisibility) {
        updateLaneVisibility(guidingInfo)
    }
}

fun LaneAssistView.setLanes(laneInfo: Pair<List<LaneInfo>, Maneuver.DrivingSide>?) {
    if (laneInfo != null) {
        setLaneInformation(laneInfo)
    }
}

fun View.updateLaneVisibility(guidingInfo: GuidingInfo?) {
    // Visible only with non-empty lanes during the coming-road or approximation phase; null info
    // or empty lanes give GONE.
    val visible = (guidingInfo?.laneInfos?.isEmpty() ?: true).not() &&
            (guidingInfo?.guidingState?.guidingStep == GuidingStep.GS3_1_ApproximationPhase ||
                    guidingInfo?.guidingState?.guidingStep == GuidingStep.GS2_ComingRoadPhase)
    visibility = if (visible) View.VISIBLE else View.GONE
}
