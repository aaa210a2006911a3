/*
 * Bundles a color string with its bike bitmap, image loading state and picker selection state.
 */
package com.torvatec.connride.ui.widget

import android.graphics.Bitmap
import com.torvatec.connride.data.bike.BikeImageLoader

data class ColorTile(
    val color: String,
    val bitmap: Bitmap,
    val loadingState: BikeImageLoader.LoadingState,
    val selectionState: BikeColorPicker.SelectionState,
)
