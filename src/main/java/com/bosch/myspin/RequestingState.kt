/*
 * Waits for the IVI to allocate a requested second screen. On entry it keeps the
 * ScreenRequestAction and sends that request's region to the IVI. A ScreenAllocatedAction with the
 * same id moves to SecondScreenActiveState, which answers the request's callback.
 */
package com.bosch.myspin

import com.bosch.myspin.serversdk.utils.Logger

class RequestingState : ScreenState() {
    /**
     * the [ScreenAction] to handle after the [RequestingState] is left.
     */
    private lateinit var pendingAction: ScreenAction

    private val logger = TaggedLogger(Logger.LogComponent.DynamicFrameSize, "RequestingState/")

    override fun handleAction(action: ScreenAction) {
        logger.debug("handleAction $action")
        if (action is ScreenAllocatedAction) {
            // This check relies on onEnterState having already stored pendingAction.
            if (action.screenId == pendingAction.screenId) {
                listener.transition(SecondScreenActiveState(), pendingAction)
            } else {
                throw IllegalStateException("RequestResponse screenId does not match requested screenId={${pendingAction.screenId}}")
            }
        } else {
            // Any other action, including a new screen request, throws while the allocation is
            // outstanding.
            throw IllegalStateException("RequestingState does not support $action")
        }
    }

    override fun onEnterState(action: ScreenAction) {
        logger.debug("onEnterState $action")
        if (action is ScreenRequestAction) {
            pendingAction = action
            dispatcher.setRegion(action.screenId, action.region)
        } else {
            throw IllegalStateException("RequestingState does not support $action")
        }
    }
}
