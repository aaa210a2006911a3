/*
 * Panel mode singleton that shows navigation buttons in the peek state.
 */
package com.torvatec.connride.ui.map.panel

object PeekNavigationMode : PanelMode(showNavigationButtons = true)
