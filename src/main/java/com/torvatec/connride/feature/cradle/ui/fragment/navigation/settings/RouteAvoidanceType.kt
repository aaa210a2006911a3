package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

/**
 * This enum contains the avoidance options for routing.
 */
internal enum class RouteAvoidanceType {
    /**
     * A route shall lead around motorways.
     */
    MOTORWAYS,

    /**
     * A route shall lead around toll roads.
     */
    TOLLROADS,

    /**
     * A route shall lead around dirt roads.
     */
    DIRTDOARDS,

    /**
     * A route shall lead around ferries.
     */
    FERRIES,

    /**
     * A route shall lead around tunnels.
     */
    TUNNELS
}
