// Stand-in for the navigation SDK's guidance output (com.obsatro.sdk.navigation.guidance).
package com.obsatro.sdk.navigation.guidance

import com.obsatro.quantity.Distance
import java.util.Locale
import java.util.UUID

data class GuidanceAnnouncement(
    val id: UUID,
    val language: Locale,
    val plainTextMessage: String,
    val ssmlMessage: String,
    val distance: Distance
)

/** A lane: the directions painted on it (names of the app's lane directions) and the one to follow. */
data class Lane(val directions: List<String>, val followDirection: String?)

data class LaneGuidance(val lanes: List<Lane>, val routeOffset: Distance)
