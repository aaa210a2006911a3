/*
 * Relays clicks on the position marker to the map fragment as a converted geo position.
 */
package com.torvatec.connride.navigation.tomtom.view.internal

import com.torvatec.connride.navigation.tomtom.map.MapFragmentTomTom
import com.torvatec.connride.navigation.tomtom.util.ConversionHelper
import com.obsatro.navkit.map.PositionMarkerClickEvent
import com.obsatro.navkit.map.PositionMarkerClickListener

internal class PositionMarkerClickHandler(private val mapFragment: MapFragmentTomTom) : PositionMarkerClickListener() {
    override fun onPositionMarkerClick(positionMarkerClickEvent: PositionMarkerClickEvent): Boolean {
        val coordinate = ConversionHelper.toGeoPosition(positionMarkerClickEvent.clickCoordinates.coordinate)
        mapFragment.onPositionMarkerClicked(coordinate)
        // Always reports the click as handled, since the fragment call gives back no outcome.
        return true
    }
}
