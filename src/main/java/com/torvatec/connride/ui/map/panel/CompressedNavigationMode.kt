/*
 * Panel mode singleton that shows navigation buttons while the panel is compressed.
 */
package com.torvatec.connride.ui.map.panel

object CompressedNavigationMode : PanelMode(showNavigationButtons = true)
