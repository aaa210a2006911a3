// Stand-in for the navigation SDK's road data (com.obsatro.sdk.location.road).
package com.obsatro.sdk.location.road

import com.obsatro.quantity.Speed

data class SpeedLimit(val speed: Speed, val type: Type) {
    enum class Type { Limited, Unlimited, Unknown }
}

data class Road(val name: String? = null, val isTunnel: Boolean = false)
