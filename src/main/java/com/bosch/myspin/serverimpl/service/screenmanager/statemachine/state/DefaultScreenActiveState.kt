/*
 * Idle state in which the default screen is in use. Default requests, including a
 * ScreenRequestAction with id 0, go straight to the dispatcher. Any other screen id moves the
 * machine to RequestingState with the same action. Entering the state replays the entry action
 * through handleAction, so a request that arrived while a second screen was being released is
 * handled here.
 */
package com.bosch.myspin.serverimpl.service.screenmanager.statemachine.state

import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.BaseScreenManagerAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.DefaultScreenRequestAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.ScreenRequestAction
import com.bosch.myspin.serverimpl.utils.KtLogger
import com.bosch.myspin.serversdk.utils.Logger

/**
 * This [ScreenManagerBaseState] is responsible for transmitting non-default [ScreenRequestAction]'s to [RequestingState]
 *
 * actions being handled in here:
 * [DefaultScreenRequestAction]
 * [ScreenRequestAction]
 */
internal class DefaultScreenActiveState : ScreenManagerBaseState() {
    private val logger = KtLogger(Logger.LogComponent.DynamicFrameSize, "DefaultScreenActiveState/")
    override fun handleAction(action: BaseScreenManagerAction) {
        logger.logDebug("handleAction $action")
        if (action is DefaultScreenRequestAction) {
            dispatcher.handleDefaultScreenAllocation(action.screenRequestCallback)
        } else if (action is ScreenRequestAction) {
            // screen id 0 is the default screen
            if (action.screenId == 0) {
                dispatcher.handleDefaultScreenAllocation(action.screenRequestCallback)
            } else {
                // state transition to [RequestingState]
                listener.onTransition(RequestingState(), action)
            }
        } else {
            // Only default and screen requests are valid here; a response or any other action
            // reaching this state throws.
            throw IllegalStateException("DefaultScreenActiveState does not support $action")
        }
    }

    override fun onEnterState(action: BaseScreenManagerAction) {
        logger.logDebug("onEnterState $action")
        handleAction(action)
    }
}
