/*
 * Panel mode singleton with the panel hidden and navigation buttons off.
 */
package com.torvatec.connride.ui.map.panel

object HiddenNavigationMode : PanelMode(showNavigationButtons = false)
