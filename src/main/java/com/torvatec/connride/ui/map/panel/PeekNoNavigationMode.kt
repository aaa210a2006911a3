/*
 * Panel mode singleton for the peek state with navigation buttons hidden.
 */
package com.torvatec.connride.ui.map.panel

object PeekNoNavigationMode : PanelMode(showNavigationButtons = false)
