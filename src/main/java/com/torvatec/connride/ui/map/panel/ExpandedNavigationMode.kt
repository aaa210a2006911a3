/*
 * Panel mode singleton that shows navigation buttons while the panel is expanded.
 */
package com.torvatec.connride.ui.map.panel

object ExpandedNavigationMode : PanelMode(showNavigationButtons = true)
