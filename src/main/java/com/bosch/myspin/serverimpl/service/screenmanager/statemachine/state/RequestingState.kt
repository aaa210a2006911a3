/*
 * Waits for the answer to a non-default screen request. Entry accepts only a ScreenRequestAction,
 * stores it, and passes its id and region to dispatcher.requestScreen. A
 * ScreenRequestResponseAction with the same id then moves the machine to SecondScreenActiveState.
 * It passes the stored request rather than the response, so the next state still has the callback.
 */
package com.bosch.myspin.serverimpl.service.screenmanager.statemachine.state

import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.BaseScreenManagerAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.ScreenRequestAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.ScreenRequestResponseAction
import com.bosch.myspin.serverimpl.utils.KtLogger
import com.bosch.myspin.serversdk.utils.Logger

/**
 * This [ScreenManagerBaseState] is responsible to transmit requests for a non-default screen.
 * It is left with the [SecondScreenActiveState] once the matching response arrives.
 *
 * actions being handled in here:
 * [ScreenRequestResponseAction]
 */
internal class RequestingState : ScreenManagerBaseState() {
    private val logger = KtLogger(Logger.LogComponent.DynamicFrameSize, "RequestingState/")
    /**
     * Set only by onEnterState; handleAction reads it, so the state must be entered with a
     * non-null request before any response arrives.
     */
    private lateinit var pendingAction: BaseScreenManagerAction
    override fun handleAction(action: BaseScreenManagerAction) {
        logger.logDebug("handleAction $action")
        if (action is ScreenRequestResponseAction) {
            // For example, after a request for screen 5, a response for screen 6 fails this check
            // with IllegalStateException.
            check(action.screenId == pendingAction.screenId) {
                "RequestResponse screenId does not match requested screenId={${pendingAction.screenId}}"
            }
            // state transition to [SecondScreenActiveState]
            listener.onTransition(SecondScreenActiveState(), pendingAction)
        } else {
            throw IllegalStateException("RequestingState does not support $action")
        }
    }

    override fun onEnterState(action: BaseScreenManagerAction) {
        logger.logDebug("onEnterState $action")
        if (action is ScreenRequestAction) {
            pendingAction = action
            dispatcher.requestScreen(action.screenId, action.region)
        } else {
            throw IllegalStateException("RequestingState does not support $action")
        }
    }
}
