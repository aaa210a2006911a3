/*
 * Panel mode singleton whose navigation buttons stay hidden in this state.
 */
package com.torvatec.connride.ui.map.panel

object CompactHiddenMode : PanelMode(showNavigationButtons = false)
