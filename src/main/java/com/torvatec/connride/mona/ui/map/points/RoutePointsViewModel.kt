/*
 * Declares the view model side of a route screen: zoom seeking, device and center positions, and
 * route progress as a fraction.
 */
package com.torvatec.connride.mona.ui.map.points

import androidx.lifecycle.LiveData
import com.torvatec.connride.mona.ui.map.zoom.ZoomViewModel
import com.torvatec.connride.navigation.model.GeoPosition

interface RoutePointsViewModel : ZoomViewModel {
    fun seekTo(level: Long)
    val location: LiveData<GeoPosition?>
    val centerPosition: LiveData<GeoPosition?>
    val routeProgress: LiveData<Double>
}
