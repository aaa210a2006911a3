// Stand-in for the navigation SDK's traffic service (com.obsatro.sdk.traffic), an online service
// that can't be reached: it keeps the routes it is asked to watch and reports no traffic on them.
package com.obsatro.sdk.traffic

import com.obsatro.sdk.location.GeoPoint

class Traffic {
    @Volatile
    var watchedRoutes: List<List<GeoPoint>> = emptyList()
        private set

    fun updateRoutesForTraffic(routes: List<List<GeoPoint>>) {
        watchedRoutes = routes
    }

    override fun toString() = "Traffic(routes=${watchedRoutes.size})"
}
