package com.bosch.myspin

import com.bosch.myspin.serversdk.utils.Logger

/**
 * In the DefaultScreenActiveState the main screen is active at the beginning or after the Screen was released.
 * It handles the [DefaultScreenRequestAction] and [ScreenRequestAction] with screenId zero.
 * In that case the screenRequestCallback gets the screen id 0.
 *
 * All other Screen requests will lead to a [RequestingState].
 */
class DefaultScreenActiveState : ScreenState() {

    private val logger: TaggedLogger = TaggedLogger(Logger.LogComponent.DynamicFrameSize, "DefaultScreenActiveState/")

    /**
     * The default screen is answered at once. A request for a non-zero id moves to
     * RequestingState. Any other action, such as an allocation or release response, throws.
     */
    override fun handleAction(action: ScreenAction) {
        logger.debug("handleAction $action")

        if (action is DefaultScreenRequestAction) {
            dispatcher.handleEntry(action.screenRequestCallback)
        } else if (action is ScreenRequestAction) {
            if (action.screenId != 0) {
                listener.transition(RequestingState(), action)
            } else {
                dispatcher.handleEntry(action.screenRequestCallback)
            }
        } else throw IllegalStateException("DefaultScreenActiveState does not support $action")
    }

    /**
     * Replays the action that caused the transition, so a request that forced a release is served
     * once the release is done.
     */
    override fun onEnterState(action: ScreenAction) {
        logger.debug("onEnterState $action")
        this.handleAction(action)
    }
}
