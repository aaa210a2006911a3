// Stand-in for the navigation SDK's search geometries (com.obsatro.sdk.search.model.geometry).
package com.obsatro.sdk.search.model.geometry

import com.obsatro.quantity.Distance
import com.obsatro.sdk.location.GeoPoint

data class CircleGeometry(val center: GeoPoint, val radius: Distance)
