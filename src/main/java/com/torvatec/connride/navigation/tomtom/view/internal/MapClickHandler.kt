/*
 * Forwards each map click to the map fragment, converting the click's SDK coordinate into the
 * app's geo position type before calling onMapClicked.
 */
package com.torvatec.connride.navigation.tomtom.view.internal

import com.torvatec.connride.navigation.tomtom.map.MapFragmentTomTom
import com.torvatec.connride.navigation.tomtom.util.ConversionHelper
import com.obsatro.navkit.map.MapClickEvent
import com.obsatro.navkit.map.MapClickListener

internal class MapClickHandler(private val mapFragment: MapFragmentTomTom) : MapClickListener() {
    override fun onMapClick(mapClickEvent: MapClickEvent) {
        val coordinate = ConversionHelper.toGeoPosition(mapClickEvent.clickCoordinates.coordinate)
        mapFragment.onMapClicked(coordinate)
    }
}
