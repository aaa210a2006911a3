/*
 * Looks up the address for a coordinate through GeocodingHelper. The lookup runs inside the block
 * passed to whenNavigationInitialized on the shared NavigationManager instance. The resulting
 * Address, possibly null, goes unchanged to the caller's listener.
 */
package com.torvatec.connride.location

import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.utils.GeocodingHelper
import com.torvatec.connride.utils.extensions.navigation.whenNavigationInitialized

class NavigationGeocoder {
    fun search(latitude: Double, longitude: Double, listener: (Address?) -> Unit) {
        val navigationManager = NavigationManager.getInstance()
        navigationManager.whenNavigationInitialized {
            GeocodingHelper.reverseGeocode(
                    GeoPosition(latitude, longitude),
                    object : GeocodingHelper.AddressListener {
                        // Forwards the helper's result unchanged, including a null.
                        override fun onAddress(address: Address?) {
                            listener(address)
                        }
                    })
        }
    }
}
