/*
 * Receives bottom sheet state changes and slide offsets for a panel view.
 */
package com.torvatec.connride.ui.map.panel

import android.view.View

interface PanelSlideCallback {
    fun onStateChanged(bottomSheet: View, newState: Int)
    fun onSlide(bottomSheet: View, slideOffset: Float)
}
