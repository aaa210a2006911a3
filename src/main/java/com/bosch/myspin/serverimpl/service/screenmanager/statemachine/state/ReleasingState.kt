/*
 * Waits for a second screen to be released before the machine returns to the default state. On
 * entry it keeps the triggering request as pendingAction and asks the dispatcher to release
 * currentScreenId. The matching ScreenReleaseResponseAction then hands pendingAction to
 * DefaultScreenActiveState, which replays it. For example, ReleasingState(5) entered with a
 * request for screen 7 releases 5, and on the response for 5 the request for 7 runs again.
 */
package com.bosch.myspin.serverimpl.service.screenmanager.statemachine.state

import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.BaseScreenManagerAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.ScreenReleaseResponseAction
import com.bosch.myspin.serverimpl.utils.KtLogger
import com.bosch.myspin.serversdk.utils.Logger

/**
 * This [ScreenManagerBaseState] is responsible to send the release of an already established [SecondScreenActiveState].
 * The state is left with the [DefaultScreenActiveState]
 *
 * actions being handled in here:
 * [ScreenReleaseResponseAction]
 */
internal class ReleasingState(private val currentScreenId: Int) : ScreenManagerBaseState() {
    private val logger = KtLogger(Logger.LogComponent.DynamicFrameSize, "ReleasingState/")
    private lateinit var pendingAction: BaseScreenManagerAction
    override fun handleAction(action: BaseScreenManagerAction) {
        logger.logDebug("handleAction $action")
        if (action is ScreenReleaseResponseAction) {
            // check throws IllegalStateException if the response is for any id other than the one
            // being released.
            check(action.screenId == currentScreenId) {
                "ReleaseResponse screenId does not match currentScreenId={$currentScreenId}"
            }
            // state transition to [DefaultScreenActiveState]
            listener.onTransition(DefaultScreenActiveState(), pendingAction)
        } else {
            throw IllegalStateException("ReleasingState does not support $action")
        }
    }

    override fun onEnterState(action: BaseScreenManagerAction) {
        logger.logDebug("onEnterState $action")
        pendingAction = action
        dispatcher.releaseScreen(currentScreenId)
    }
}
