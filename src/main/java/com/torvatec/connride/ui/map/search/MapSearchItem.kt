/*
 * Bundles a saved Place with the drawable resource shown for it and an optional trip distance,
 * forming one search result.
 */
package com.torvatec.connride.ui.map.search

import androidx.annotation.DrawableRes
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.persistence.room.entity.Place

data class MapSearchItem(
    val place: Place,
    @DrawableRes val iconResId: Int,
    val distance: TripDistance?
)
