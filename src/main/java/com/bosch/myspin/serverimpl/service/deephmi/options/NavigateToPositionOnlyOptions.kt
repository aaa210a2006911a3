package com.bosch.myspin.serverimpl.service.deephmi.options

import android.location.Location

/**
 * Represents the parsed options of an incoming direct App Start
 * request with type [Type.NavigateToPositionOnly].
 */
internal class NavigateToPositionOnlyOptions(
    val destinationDescription: String,
    val location: Location
) : DirectAppStartOptions(Type.NavigateToPositionOnly)
