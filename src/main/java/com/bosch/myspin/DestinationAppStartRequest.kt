package com.bosch.myspin

import android.graphics.Rect

/**
 * A request to start an app with destination options in a given screen region.
 *
 * @property region the screen region of the request
 * @property options a set of destination options the requesting app wants started
 * @param screenId the screen identifier passed on to [AppStartRequest]
 */
internal class DestinationAppStartRequest(
    appIdentifier: String,
    val region: Rect,
    val options: Destination,
    screenId: Int
) : AppStartRequest(appIdentifier, screenId)
