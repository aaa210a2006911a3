// Stand-in for the navigation SDK's location context (com.obsatro.sdk.navigation.locationcontext).
package com.obsatro.sdk.navigation.locationcontext

import com.obsatro.quantity.Speed
import com.obsatro.sdk.location.Address
import com.obsatro.sdk.location.road.Road
import com.obsatro.sdk.location.road.SpeedLimit

data class LocationContext(
    val speed: Speed? = null,
    val speedLimit: SpeedLimit? = null,
    val road: Road? = null,
    val address: Address? = null
)
