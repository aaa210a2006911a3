package com.bosch.myspin

import android.os.Bundle

/**
 * Represents destination information which can be used to start turn by turn navigation on the car.
 *
 * @property destinationDescription a user specified (and MOSP) visible name for the destination NOTE: this information <b>must</b> be specified, all other fields in this class are optional
 * @property placeMark a place mark used for navigation
 */
internal class PlaceMarkDestination(
        val destinationDescription: String,
        val placeMark: Bundle
) : Destination(Destination.DestinationType.NavigateToPlaceMarkOnly)
