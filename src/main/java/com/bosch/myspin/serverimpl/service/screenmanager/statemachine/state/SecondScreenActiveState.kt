/*
 * Active state for a non-default screen. On entry it records the screen id from the
 * ScreenRequestAction that RequestingState passed on. It then asks the dispatcher to allocate that
 * screen with the request's callback. A later request for the same id is served again without
 * leaving the state. A request for another screen, or for the default screen, moves to
 * ReleasingState for the current id and carries the new request along, so it is replayed after the
 * release.
 */
package com.bosch.myspin.serverimpl.service.screenmanager.statemachine.state

import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.BaseScreenManagerAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.DefaultScreenRequestAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.ScreenRequestAction
import com.bosch.myspin.serverimpl.utils.KtLogger
import com.bosch.myspin.serversdk.utils.Logger

/**
 * This [ScreenManagerBaseState] is responsible to forward screen requests while another screen-request is already active.
 * It will release the currently active screen and forward the received requests back to the [ReleasingState].
 * In addition default screen requests will also be handled correctly
 *
 * actions being handled in here:
 * [DefaultScreenRequestAction]
 * [ScreenRequestAction] - with non-default screenIds
 */
internal class SecondScreenActiveState : ScreenManagerBaseState() {
    private val logger = KtLogger(Logger.LogComponent.DynamicFrameSize, "SecondScreenActiveState/")
    /**
     * Null until onEnterState runs; handleAction uses it to choose between serving a request and
     * releasing the current screen.
     */
    private var currentScreenId: Int? = null
    override fun handleAction(action: BaseScreenManagerAction) {
        logger.logDebug("handleAction $action")
        if (action is ScreenRequestAction) {
            currentScreenId?.let {
                // Example: with screen 5 active, a request for 5 is allocated again here, while a
                // request for 7 starts releasing 5 and is replayed later.
                if (action.screenId == it) {
                    // Just forward the request if the requested screen is the same screen already active
                    dispatcher.handleScreenAllocation(action.screenId, action.screenRequestCallback)
                } else {
                    // Start the release handling for the currently active screen by applying the received action to
                    // the pendingAction and change the state to [ReleasingState]
                    // state transition to [ReleasingState]
                    listener.onTransition(ReleasingState(it), action)
                }
            }
                ?: throw IllegalStateException("SecondScreenActiveState handleAction called before onEnterState")
        } else if (action is DefaultScreenRequestAction) {
            // A default request always releases the current screen first, since this state never
            // allocates the default screen itself.
            currentScreenId?.let {
                // Start the release handling by applying the received action to the pendingAction and change the state to:
                // state transition to [ReleasingState]
                listener.onTransition(ReleasingState(it), action)
            }
                ?: throw IllegalStateException("SecondScreenActiveState handleAction called before onEnterState")
        } else {
            throw IllegalStateException("SecondScreenActiveState does not support $action")
        }
    }

    override fun onEnterState(action: BaseScreenManagerAction) {
        logger.logDebug("onEnterState $action")
        if (action is ScreenRequestAction) {
            // screen id 0 is the default screen
            check(action.screenId != 0) {
                "SecondScreenActiveState does not support default screen id"
            }
            // Stored before allocation, so every request handled afterwards is compared against
            // this id.
            currentScreenId = action.screenId
            dispatcher.handleScreenAllocation(action.screenId, action.screenRequestCallback)
        } else {
            throw IllegalStateException("SecondScreenActiveState does not support $action")
        }
    }
}
