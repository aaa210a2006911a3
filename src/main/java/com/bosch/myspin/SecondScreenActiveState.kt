/*
 * Holds an allocated second screen, which must have a non-zero id. A later request for the same id
 * is answered again with no IVI traffic. A request for another id, or for the default screen,
 * moves to ReleasingState for the current id and carries that request along.
 */
package com.bosch.myspin

import com.bosch.myspin.serversdk.utils.Logger

class SecondScreenActiveState : ScreenState() {
    /**
     * This is null until onEnterState runs, and handleAction throws while it is still null.
     */
    private var currentScreenId: Int? = null

    private val logger = TaggedLogger(Logger.LogComponent.DynamicFrameSize, "SecondScreenActiveState/")

    override fun handleAction(action: ScreenAction) {
        logger.debug("handleAction $action")
        if (action is ScreenRequestAction || action is DefaultScreenRequestAction) {
            val screenId: Int = currentScreenId ?: throw IllegalStateException("SecondScreenActiveState handleAction called before onEnterState")
            if (action is ScreenRequestAction) {
                if (action.screenId == screenId) {
                    dispatcher.setEntry(action.screenId, action.screenRequestCallback)
                } else {
                    // Example: while screen 2 is active, a request for screen 3 first releases 2.
                    // DefaultScreenActiveState then replays the request, RequestingState asks the
                    // IVI for 3, and the allocation of 3 returns here.
                    listener.transition(ReleasingState(screenId), action)
                }
            } else if (action is DefaultScreenRequestAction) {
                listener.transition(ReleasingState(screenId), action)
            }
        } else {
            throw IllegalStateException("SecondScreenActiveState does not support $action")
        }
    }

    override fun onEnterState(action: ScreenAction) {
        logger.debug("onEnterState $action")
        if (action is ScreenRequestAction) {
            if (action.screenId != 0) {
                currentScreenId = action.screenId
                dispatcher.setEntry(action.screenId, action.screenRequestCallback)
            } else {
                throw IllegalStateException("SecondScreenActiveState does not support default screen id")
            }
        } else {
            throw IllegalStateException("SecondScreenActiveState does not support $action")
        }
    }
}
