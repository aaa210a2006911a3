/*
 * Maps places found by the navigation library's search into the app's Address and Poi, copying
 * street, number, city, postal code, country code and formatted address. It also formats search
 * options for logging and reads a map context's store updater.
 */
package com.torvatec.connride.navigation.tomtom.go.util

import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Poi
import com.obsatro.sdk.datamanagement.nds.NdsMapContext
import com.obsatro.sdk.datamanagement.nds.update.NdsStoreUpdater
import com.obsatro.sdk.search.SearchOptions

/** The app's address of a place found by the navigation library. */
fun com.obsatro.sdk.location.Address?.asPoiAddress(coordinate: GeoPosition): Address = Address(coordinate).also { address ->
    this ?: return@also
    // Reached only for a non-null address; a null receiver gives an address holding just the
    // coordinate.
    address.setStreet(streetName)
    address.setHouseNumber(streetNumber)
    address.setCity(municipality)
    address.setPostalCode(postalCode)
    address.setCountryCode(countryCode)
    address.setFormattedAddress(freeformAddress)
}

/** The app's POI of a place found by the navigation library. */
fun com.obsatro.sdk.location.poi.Poi.asPoi(coordinate: GeoPosition, address: com.obsatro.sdk.location.Address?): Poi =
    Poi(coordinate, name).also { poi ->
        address ?: return@also
        // A null address leaves the POI with only its coordinate and name.
        poi.setStreet(address.streetName)
        poi.setHouseNumber(address.streetNumber)
        poi.setCity(address.municipality)
        poi.setPostalCode(address.postalCode)
        poi.setCountryCode(address.countryCode)
        poi.setFormattedAddress(address.freeformAddress)
    }

/**
 * Categories are shown by their standard value, and the route points are only counted.
 */
fun SearchOptions.describe(): String =
    "SearchOptions(query='$query', limit=$limit, position=$position, categories=${categoryIds.map { it.standard.value }}, " +
        "geometry=$geometry, along=${locations.size} points, sort=$sortOrder)"

/** The updater of the map context's store. */
fun NdsMapContext.storeUpdater(): NdsStoreUpdater = updater
