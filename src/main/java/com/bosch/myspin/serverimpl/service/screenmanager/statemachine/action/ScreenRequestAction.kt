/*
 * Request for a screen id and a region, plus the callback that answers it; the states treat id 0
 * as the default screen.
 */
package com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action

import android.graphics.Rect
import com.bosch.myspin.serverimpl.service.screenmanager.ScreenRequestCallback

internal data class ScreenRequestAction(override val screenId: Int, val region: Rect, val screenRequestCallback: ScreenRequestCallback) : BaseScreenManagerAction(screenId)
