package com.bosch.myspin

import android.graphics.Rect

/**
 * This Action holds the [ScreenRequestCallback] of the request.
 * It represents the request of the Screen resolved by the [screenId] with the desired [region].
 */
data class ScreenRequestAction(override val screenId: Int, val region: Rect, val screenRequestCallback: ScreenRequestCallback) : ScreenAction(screenId)
