package com.torvatec.connride.utils

/** Reduces a maneuver action's name (Maneuver.Action) to the turn it makes. */
object TurnUtils {

    @JvmStatic
    fun toTurn(action: String): String = when {
        "UTURN" in action -> "uturn"
        "ROUNDABOUT" in action -> "roundabout"
        "LEFT" in action -> "left"
        "RIGHT" in action -> "right"
        else -> "straight"
    }
}
