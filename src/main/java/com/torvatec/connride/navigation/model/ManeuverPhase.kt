package com.torvatec.connride.navigation.model

/** With which announcement phase of the next maneuver a maneuver is combined. */
enum class ManeuverPhase {
    NONE, EARLY, MAIN, CONFIRMATION
}
