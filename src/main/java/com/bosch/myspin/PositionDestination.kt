package com.bosch.myspin

import android.location.Location

/**
 * Represents destination information which can be started for turn by turn navigation on the car.
 *
 * @property destinationDescription a user specified (and MOSP) visible name for the destination NOTE: this information <b>must</b> be specified, all other fields in this class are optional
 * @property location The location object specifies latitude and longitude of the destination
 */
internal class PositionDestination(
        val destinationDescription: String,
        val location: Location): Destination(Destination.DestinationType.NavigateToPositionOnly)
