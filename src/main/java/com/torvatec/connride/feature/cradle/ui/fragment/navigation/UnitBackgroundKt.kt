@file:JvmName("UnitBackgroundKt")
package com.torvatec.connride.feature.cradle.ui.fragment.navigation

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.torvatec.connride.units.UnitType

/**
 * Shows the drawable that matches the given unit.
 */
internal fun ImageView.setUnitBackground(
    unit: UnitType,
    backgroundMetric: Drawable,
    backgroundImperial: Drawable,
    backgroundImperialUK: Drawable
) {
    // The drawable is set as the image content through setImageDrawable, not through
    // setBackground.
    when (unit) {
        UnitType.METRIC -> this.setImageDrawable(backgroundMetric)
        UnitType.IMPERIAL -> this.setImageDrawable(backgroundImperial)
        UnitType.IMPERIAL_UK -> this.setImageDrawable(backgroundImperialUK)
        else -> {
            // Other units keep the current drawable.
        }
    }
}
