/*
 * Declares callbacks for prompting for text, reporting busy changes, selecting a route, confirming
 * and dismissing; most take listeners for the result.
 */
package com.torvatec.connride.ui.map.panel.routedetailspanel

import com.torvatec.connride.model.StringResource

interface RouteDetailsActions {
    fun promptForText(text: String?, listener: (String) -> Unit)
    fun onBusyChanged(listener: (Boolean) -> Unit)
    fun onRouteSelected(resource: StringResource)
    fun onConfirm(listener: () -> Unit)
    fun dismiss()
}
