package com.bosch.myspin.serverimpl.service.deephmi.options

import android.os.Bundle

/**
 * Represents the parsed options of an incoming direct App Start
 * request with type [Type.NavigateToPlaceMarkOnly].
 */
internal class NavigateToPlaceMarkOnlyOptions(val destinationDescription: String, val placeMark: Bundle) :
    DirectAppStartOptions(Type.NavigateToPlaceMarkOnly)
