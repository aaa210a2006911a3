/*
 * Sealed base for panel states, each fixing whether navigation buttons are shown.
 */
package com.torvatec.connride.ui.map.panel

sealed class PanelMode(val showNavigationButtons: Boolean)
