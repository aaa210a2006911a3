package com.torvatec.connride.navigation.tomtom.listeners

import com.obsatro.reflection2.iRoute.iRoute
import com.obsatro.reflectioncontext.interaction.listeners.BaseListener

/**
 * Gets informed of the received route summary.
 */
interface RouteSummaryListener : BaseListener {
    /**
     * The summary and its locations arrive together in one callback.
     */
    fun onRouteSummary(summary: iRoute.TiRouteSummary, locations: iRoute.TiRouteSummaryLocations)
}
