// Stand-in for the navigation SDK's map-matched location provider
// (com.obsatro.sdk.location.mapmatched): hands on the navigation's map-matched locations. There is
// no road map here, so a matched location is the raw one.
package com.obsatro.sdk.location.mapmatched

import com.obsatro.sdk.location.BaseLocationProvider
import com.obsatro.sdk.navigation.LocationMapMatchedListener
import com.obsatro.sdk.navigation.TomTomNavigation

class MapMatchedLocationProvider(private val navigation: TomTomNavigation) : BaseLocationProvider() {
    private val listener = LocationMapMatchedListener { dispatch(it.matchedLocation.location) }

    override fun enable() {
        super.enable()
        navigation.addLocationMapMatchedListener(listener)
    }

    override fun disable() {
        super.disable()
        navigation.removeLocationMapMatchedListener(listener)
    }
}
