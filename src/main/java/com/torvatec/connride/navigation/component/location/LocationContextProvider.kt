/*
 * Declares an abstract navigation component whose suspending fetch passes the current location
 * context to a callback: a speed limit with its Type, a tunnel flag, and the street and city
 * names.
 */
package com.torvatec.connride.navigation.component.location

import com.torvatec.connride.navigation.component.NavigationComponent

abstract class LocationContextProvider : NavigationComponent() {

    enum class Type {
        
        LIMITED,

        
        UNLIMITED,

        
        UNKNOWN
    }

    data class SpeedLimit(
        
        val value: Double?,
        val type: Type
    )

    data class LocationContext(
        
        val speedLimit: SpeedLimit,
        
        val isInTunnel: Boolean,
        
        val currentStreetName: String?,
        
        val cityName: String?
    )

    
    abstract suspend fun fetchLocationContext(listener: (LocationContext) -> Unit)
}
