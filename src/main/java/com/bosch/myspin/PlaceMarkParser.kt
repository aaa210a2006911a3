/*
 * Builds a placemark destination from string options: the description is required, the seven
 * address fields are copied into a Bundle under extra keys, and the bundle must pass
 * PlaceMarkValidator before it is normalized and wrapped. The class and parse are open, so parse
 * can be overridden.
 */
package com.bosch.myspin

import android.os.Bundle

internal open class PlaceMarkParser {
    private val validator = PlaceMarkValidator()

    open fun parse(options: Map<String, String>): PlaceMarkDestination? {
        val destinationDescription = options["OPTION_DESTINATION_DESCRIPTION"]

        if (destinationDescription != null) {
            // These seven options are optional; an absent one is stored as a null string under its
            // key, so every key is present in the bundle.
            val destinationCountry = options["OPTION_DESTINATION_COUNTRY"]
            val destinationRegion = options["OPTION_DESTINATION_REGION"]
            val destinationCity = options["OPTION_DESTINATION_CITY"]
            val destinationPostcode = options["OPTION_DESTINATION_POSTCODE"]
            val destinationStreet = options["OPTION_DESTINATION_STREET"]
            val destinationCrossStreet = options["OPTION_DESTINATION_CROSSSTREET"]
            val destinationHouseNo = options["OPTION_DESTINATION_HOUSENO"]

            val placemark = Bundle()
            placemark.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_DESCRIPTION", destinationDescription)
            placemark.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_COUNTRY", destinationCountry)
            placemark.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_REGION", destinationRegion)
            placemark.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_CITY", destinationCity)
            placemark.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_POSTCODE", destinationPostcode)
            placemark.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_STREET", destinationStreet)
            placemark.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_CROSSSTREET", destinationCrossStreet)
            placemark.putString("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_HOUSENO", destinationHouseNo)
            if (!validator.isValid(placemark)) {
                return null
            }
            // Normalization runs only after validation, on the same bundle that is then stored in
            // the destination.
            validator.normalize(placemark)
            return PlaceMarkDestination(destinationDescription, placemark)
        }

        return null
    }

}
