package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.model.Route

/**
 * Watches route progression by listening for route progress steps.
 */
fun interface RouteProgressListener2 {
    /**
     * Notifies that route guidance has reached a certain step.
     *
     * @param route The route for which this step is relevant.
     * @param progressStep The current route guidance progression step.
     */
    fun onRouteProgress(route: Route, progressStep: Int)
}
