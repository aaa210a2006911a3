package com.torvatec.connride.navigation.tomtom.go.position

import com.obsatro.sdk.location.GeoLocation
import com.obsatro.sdk.location.GeoPoint

/** A location handed to the navigation: a known fix, or the fallback (Alexanderplatz, Berlin) when none is known. */
sealed class LocationUpdate(val geoLocation: GeoLocation) {
    class Known(location: GeoLocation) : LocationUpdate(location)
    class Fallback : LocationUpdate(GeoLocation(GeoPoint(52.521918, 13.413215)))
}
