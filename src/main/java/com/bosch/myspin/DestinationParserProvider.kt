/*
 * Parses position and placemark destinations from string options; placemark parsing goes to one
 * PlaceMarkParser kept for the provider's lifetime.
 */
package com.bosch.myspin

import android.location.Location

internal class DestinationParserProvider : DestinationFactory.ParserProvider {
    private val placeMarkParser = PlaceMarkParser()

    fun placeMarkDestination(options: Map<String, String>): PlaceMarkDestination? = placeMarkParser.parse(options)

    fun positionDestination(options: Map<String, String>): PositionDestination? {
        val descriptionString = options["OPTION_DESTINATION_DESCRIPTION"]
        if (descriptionString != null) {
            val location = Location("mySPIN")
            try {
                // A missing coordinate returns null via the elvis; a non-numeric one, such as
                // "abc", throws NumberFormatException and also yields null.
                location.latitude = (options["OPTION_POSITION_LATITUDE"] ?: return null).toDouble()
                location.longitude = (options["OPTION_POSITION_LONGITUDE"] ?: return null).toDouble()
            } catch (e: NumberFormatException) {
                return null
            }

            return PositionDestination(descriptionString, location)
        }
        return null
    }
}
