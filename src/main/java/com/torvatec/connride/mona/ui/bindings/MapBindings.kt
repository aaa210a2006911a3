/*
 * Passes the alternative-route state, null included, straight to the view's updateState.
 */
package com.torvatec.connride.mona.ui.bindings

import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteState
import com.torvatec.connride.mona.ui.map.RouteCalculationView

fun RouteCalculationView.setAlternative(alternative: AlternativeRouteState?) {
    updateState(alternative)
}
