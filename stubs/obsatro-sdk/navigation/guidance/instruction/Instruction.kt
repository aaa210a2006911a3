// Stand-in for the navigation SDK's guidance instructions
// (com.obsatro.sdk.navigation.guidance.instruction).
package com.obsatro.sdk.navigation.guidance.instruction

import com.obsatro.quantity.Distance
import java.util.UUID

enum class InstructionType { Departure, Waypoint, Arrival }

data class GuidanceInstruction(val id: UUID, val type: InstructionType, val routeOffset: Distance)
