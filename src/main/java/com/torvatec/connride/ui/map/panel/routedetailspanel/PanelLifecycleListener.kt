/*
 * Panel callbacks: collapse and expand default to onReset, and scrolling does nothing.
 */
package com.torvatec.connride.ui.map.panel.routedetailspanel

interface PanelLifecycleListener {
    fun onReset()

    fun onPanelCollapsed() = onReset()

    fun onPanelExpanded() = onReset()

    fun scrollToPosition(position: Int) = Unit
}
