package com.bosch.myspin

/**
 * This Action holds the [ScreenRequestCallback] of the request.
 * It requests the default screen (screen id 0).
 */
data class DefaultScreenRequestAction(val screenRequestCallback: ScreenRequestCallback) : ScreenAction(0)
