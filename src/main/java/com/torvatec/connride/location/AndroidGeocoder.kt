/*
 * Looks up the postal address for a coordinate with the platform Geocoder and passes the first
 * match, converted to the app's Address, to a callback. Each search launches its own coroutine in
 * the context that CoroutineDispatchers.backgroundContext() supplies, so the listener runs there
 * and not on the caller's thread. A failed lookup, including an empty or null result list, reaches
 * the listener as null.
 */
package com.torvatec.connride.location

import android.location.Geocoder
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class AndroidGeocoder(private val geocoder: Geocoder) : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.backgroundContext()

    /**
     * A null platform address maps to null; otherwise the position and the locality, postal code,
     * street, country and house-number fields are copied across.
     */
    private fun android.location.Address?.toAddress(): Address? =
            if (this == null) {
                null
            } else {
                Address(GeoPosition(latitude, longitude)).apply {
                    city = locality
                    postalCode = this@toAddress.postalCode
                    street = thoroughfare
                    countryCode = this@toAddress.countryCode
                    houseNumber = subThoroughfare
                    formattedAddress = formatAddressLines()
                }
            }

    /**
     * Line indices run from 0 to maxAddressLineIndex inclusive, so an index of 1 yields two lines
     * joined by a single newline.
     */
    private fun android.location.Address.formatAddressLines() =
            (0..maxAddressLineIndex).map { getAddressLine(it) }.joinToString("\n")

    fun search(latitude: Double, longitude: Double, listener: (Address?) -> Unit) {
        launch {
            try {
                // Asks for at most one result, and getOrNull(0) covers both a null list and an
                // empty list.
                val addresses = geocoder.getFromLocation(latitude, longitude, 1)
                listener(addresses?.getOrNull(0).toAddress())
            } catch (throwable: Throwable) {
                listener(null)
            }
        }
    }
}
