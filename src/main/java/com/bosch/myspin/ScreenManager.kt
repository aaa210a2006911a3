/*
 * Turns connection events, IVI screen replies and app screen requests into inputs for the
 * ScreenStateMachine. Connecting starts the machine in DefaultScreenActiveState. Disconnecting
 * stops it, but only if a connection was seen. ScreenProxy is the outgoing side, which the machine
 * uses to ask the IVI for a region or a release.
 */
package com.bosch.myspin

import android.graphics.Rect
import com.bosch.myspin.serversdk.utils.Logger

class ScreenManager(private val stateMachine: ScreenStateMachine): DeviceConnectionListener {
    private val logger = TaggedLogger(Logger.LogComponent.DynamicFrameSize, "ScreenManager/")
    private var connected = false

    interface ScreenProxy {
        fun releaseScreen(screenId: Int)
        fun requestScreenRegion(screenId: Int, region: Rect)
    }

    fun onDeviceConnected() {
        logger.debug("onDeviceConnected")
        // Because the action is null, the new state does no entry work: ScreenState.enter calls
        // onEnterState only for a non-null action.
        stateMachine.transition(DefaultScreenActiveState(), null)
        connected = true
    }

    fun onDeviceDisconnected() {
        logger.debug("onDeviceDisconnected")
        if (connected) {
            stateMachine.stop()
            connected = false
        }
    }

    fun handleScreenResponse(screenId: Int, screenResponseType: AllocationState) {
        logger.debug("handleScreenResponseState screenId=$screenId, screenResponseType=$screenResponseType")
        if (screenResponseType == AllocationState.ALLOCATED) {
            stateMachine.handle(ScreenAllocatedAction(screenId))
        } else {
            // Every reply other than ALLOCATED arrives as a plain IdHolder, which ReleasingState
            // takes as its release answer.
            stateMachine.handle(IdHolder(screenId))
        }
    }

    override fun requestScreen(screenId: Int, region: Rect, screenRequestCallback: ScreenRequestCallback) {
        logger.debug("requestScreen screenId=$screenId, region=$region")
        stateMachine.handle(ScreenRequestAction(screenId, region, screenRequestCallback))
    }

    override fun requestDefaultScreen(screenRequestCallback: ScreenRequestCallback) {
        logger.debug("requestDefaultScreen")
        stateMachine.handle(DefaultScreenRequestAction(screenRequestCallback))
    }
}
