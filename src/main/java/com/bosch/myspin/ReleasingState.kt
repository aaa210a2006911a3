/*
 * Releases the active second screen, then replays a deferred request. onEnterState stores the
 * action that caused the release and asks the IVI to free screenId. A matching IdHolder reply
 * moves to DefaultScreenActiveState, which handles the stored action.
 */
package com.bosch.myspin

import com.bosch.myspin.serversdk.utils.Logger

class ReleasingState(private val screenId: Int) : ScreenState() {
    /**
     * the [ScreenAction] to handle after the [ReleasingState] is left.
     */
    private lateinit var pendingAction: ScreenAction

    private val logger = TaggedLogger(Logger.LogComponent.DynamicFrameSize, "ReleasingState/")

    override fun handleAction(action: ScreenAction) {
        logger.debug("handleAction $action")
        if (action is IdHolder) {
            if (action.screenId == screenId) {
                listener.transition(DefaultScreenActiveState(), pendingAction)
            } else {
                // A release reply for any other screen id is treated as an error.
                throw IllegalStateException("ReleaseResponse screenId does not match currentScreenId={$screenId}")
            }
        } else {
            throw IllegalStateException("ReleasingState does not support $action")
        }
    }

    override fun onEnterState(action: ScreenAction) {
        logger.debug("onEnterState $action")
        pendingAction = action
        dispatcher.handleCode(screenId)
    }
}
