/*
 * Default-screen request carrying only a callback, with its base screen id fixed at 0.
 */
package com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action

import com.bosch.myspin.serverimpl.service.screenmanager.ScreenRequestCallback

internal data class DefaultScreenRequestAction(val screenRequestCallback: ScreenRequestCallback) : BaseScreenManagerAction(0)
