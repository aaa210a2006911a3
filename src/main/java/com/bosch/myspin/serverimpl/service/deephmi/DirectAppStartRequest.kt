package com.bosch.myspin.serverimpl.service.deephmi

import android.graphics.Rect
import com.bosch.myspin.serverimpl.service.deephmi.options.DirectAppStartOptions

/**
 * Represent the data for the current request for DirectAppStart.
 */
internal class DirectAppStartRequest(
    appIdentifier: String,
    val region: Rect,
    val options: DirectAppStartOptions,
    screenId: Int
) : AppStartRequest(appIdentifier, screenId)
