/*
 * Builds navigation destination options from a request's string map. Both methods require a
 * destination description and return null when a required piece is missing or unusable. The place
 * mark path copies address fields into a Bundle that NavigationDestinationValidator checks and
 * normalises. The position path converts latitude and longitude strings into a Location.
 */
package com.bosch.myspin.serverimpl.service.deephmi.options

import android.location.Location
import android.os.Bundle
import com.bosch.myspin.annotations.Mockable
import com.bosch.myspin.serversdk.navigation.NavigationDestinationValidator

@Mockable
internal open class NavigateToDestinationParser {

    /**
     * Keys expected in the incoming options map; they differ from the EXTRA keys written into the
     * place mark Bundle.
     */
    private object NavigateToOptions {
        const val OPTION_DESTINATION_DESCRIPTION = "OPTION_DESTINATION_DESCRIPTION"
        const val OPTION_DESTINATION_COUNTRY = "OPTION_DESTINATION_COUNTRY"
        const val OPTION_DESTINATION_REGION = "OPTION_DESTINATION_REGION"
        const val OPTION_DESTINATION_CITY = "OPTION_DESTINATION_CITY"
        const val OPTION_DESTINATION_POSTCODE = "OPTION_DESTINATION_POSTCODE"
        const val OPTION_DESTINATION_STREET = "OPTION_DESTINATION_STREET"
        const val OPTION_DESTINATION_CROSSSTREET = "OPTION_DESTINATION_CROSSSTREET"
        const val OPTION_DESTINATION_HOUSENO = "OPTION_DESTINATION_HOUSENO"
        const val OPTION_POSITION_LATITUDE = "OPTION_POSITION_LATITUDE"
        const val OPTION_POSITION_LONGITUDE = "OPTION_POSITION_LONGITUDE"
    }

    private val navigateToDestinationValidator = NavigationDestinationValidator()

    fun parsePlaceMarkOnly(options: Map<String, String>): NavigateToPlaceMarkOnlyOptions? {
        val destinationDescription = options[NavigateToOptions.OPTION_DESTINATION_DESCRIPTION] ?: return null
        // Address fields other than the description are optional and stay null when absent.
        val destinationCountry = options[NavigateToOptions.OPTION_DESTINATION_COUNTRY]
        val destinationRegion = options[NavigateToOptions.OPTION_DESTINATION_REGION]
        val destinationCity = options[NavigateToOptions.OPTION_DESTINATION_CITY]
        val destinationPostalCode = options[NavigateToOptions.OPTION_DESTINATION_POSTCODE]
        val destinationStreet = options[NavigateToOptions.OPTION_DESTINATION_STREET]
        val destinationCrossStreet = options[NavigateToOptions.OPTION_DESTINATION_CROSSSTREET]
        val destinationHouseNumber = options[NavigateToOptions.OPTION_DESTINATION_HOUSENO]
        // Absent fields are still put into the Bundle, as null string values under their keys.
        val placeMark = Bundle().apply {
            putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_DESCRIPTION", destinationDescription)
            putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_COUNTRY", destinationCountry)
            putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_REGION", destinationRegion)
            putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_CITY", destinationCity)
            putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_POSTCODE", destinationPostalCode)
            putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_STREET", destinationStreet)
            putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_CROSSSTREET", destinationCrossStreet)
            putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_HOUSENO", destinationHouseNumber)
        }
        if (!navigateToDestinationValidator.isValidPlaceMark(placeMark)) {
            return null
        }
        // Runs only after validation passes; its result is not used, so only changes it makes to
        // placeMark reach the returned options.
        navigateToDestinationValidator.normalizePlaceMark(placeMark)
        return NavigateToPlaceMarkOnlyOptions(destinationDescription, placeMark)
    }

    fun parsePositionOnly(options: Map<String, String>): NavigateToPositionOnlyOptions? {
        // Checked before the Location is created, so a missing description skips both coordinate
        // lookups.
        val destinationDescription = options[NavigateToOptions.OPTION_DESTINATION_DESCRIPTION] ?: return null
        val destinationLocation = Location("mySPIN")
        try {
            val latitude = options[NavigateToOptions.OPTION_POSITION_LATITUDE] ?: return null
            destinationLocation.latitude = latitude.toDouble()
            val longitude = options[NavigateToOptions.OPTION_POSITION_LONGITUDE] ?: return null
            destinationLocation.longitude = longitude.toDouble()
        } catch (ignored: NumberFormatException) {
            return null
        }
        return NavigateToPositionOnlyOptions(destinationDescription, destinationLocation)
    }
}
