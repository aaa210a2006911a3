/*
 * Builds a Destination from string options: OPTION_TYPE picks the type, the provider's matching
 * parser builds it, and unknown types or failed parses yield EmptyDestination.
 */
package com.bosch.myspin

internal class DestinationFactory(private val parserProvider: ParserProvider) {

    interface ParserProvider

    fun createDestination(options: Map<String, String>): Destination {
        val destinationOptionType = options["OPTION_TYPE"]
        // Matching is exact and case-sensitive: "NavigateToPlacemarkOnly" with a lowercase m
        // selects the placemark type, while a missing key or any other spelling falls to None.
        val type = when (destinationOptionType) {
            "NavigateToPositionOnly" -> Destination.DestinationType.NavigateToPositionOnly
            "NavigateToPlacemarkOnly" -> Destination.DestinationType.NavigateToPlaceMarkOnly
            else -> Destination.DestinationType.None
        }
        return when (type) {
            Destination.DestinationType.NavigateToPositionOnly -> (parserProvider as DestinationParserProvider).positionDestination(options) ?: EmptyDestination()
            Destination.DestinationType.NavigateToPlaceMarkOnly -> (parserProvider as DestinationParserProvider).placeMarkDestination(options) ?: EmptyDestination()
            else -> EmptyDestination()
        }
    }
}
