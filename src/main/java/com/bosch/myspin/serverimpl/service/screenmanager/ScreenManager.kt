/*
 * Translates screen requests, head-unit screen responses and device connection events into actions
 * for ScreenManagerStateMachine, which decides what each one causes. onDeviceConnected starts the
 * machine in DefaultScreenActiveState. onDeviceDisconnected stops it, but only if it was started,
 * which isMachineStarted tracks. ScreenManagerIviProxy is the outbound side, and the machine's
 * dispatcher uses it to request and release screens on the head unit.
 */
package com.bosch.myspin.serverimpl.service.screenmanager

import android.graphics.Rect
import com.bosch.myspin.serverimpl.service.screenmanager.model.ScreenResponseType
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.ScreenManagerStateMachine
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.DefaultScreenRequestAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.ScreenReleaseResponseAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.ScreenRequestAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.ScreenRequestResponseAction
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.state.DefaultScreenActiveState
import com.bosch.myspin.serverimpl.utils.KtLogger
import com.bosch.myspin.serversdk.utils.Logger

/**
 * ScreenManager class manages screen request and release.
 */
internal class ScreenManager(private val stateMachine: ScreenManagerStateMachine) : ScreenRequester {

    private val logger: KtLogger = KtLogger(Logger.LogComponent.DynamicFrameSize, "ScreenManager/")

    /**
     * Keeps stop() from being called on a machine that was never started, or twice after one
     * start.
     */
    private var isMachineStarted = false

    /**
     * Outbound head-unit calls; ScreenManagerStateMachine's dispatcher forwards its requestScreen
     * and releaseScreen to these unchanged.
     */
    interface ScreenManagerIviProxy {

        /**
         * Requests a screen from IVI on a defined region. This is a function of IVI Proxy.
         *
         * @param screenId unique id to register the screen to request
         * @param region the screen region
         */
        fun requestScreen(screenId: Int, region: Rect)

        /**
         * Releases a screen to IVI. This is a function of IVI Proxy.
         *
         * @param screenId unique id to register the screen to release
         */
        fun releaseScreen(screenId: Int)
    }

    companion object {
        // The default screen always has the id 0.
        const val DEFAULT_SCREEN_ID = 0
    }

    /**
     * Forwards the screen response to the state machine.
     *
     * @param screenId the id of the allocated screen
     * @param screenResponseType type of the allocated screen response
     */
    fun handleScreenResponseState(screenId: Int, screenResponseType: ScreenResponseType) {
        logger.logDebug("handleScreenResponseState screenId=$screenId, screenResponseType=$screenResponseType")
        // Every response type other than ALLOCATED is treated as a release response carrying the
        // same screen id.
        if (screenResponseType == ScreenResponseType.ALLOCATED) {
            stateMachine.handleAction(ScreenRequestResponseAction(screenId))
        } else {
            stateMachine.handleAction(ScreenReleaseResponseAction(screenId))
        }
    }

    /**
     * Informs the [ScreenManager] there was a connection to the specific device.
     */
    fun onDeviceConnected() {
        logger.logDebug("onDeviceConnected")
        // Every connect starts the machine afresh in the default-screen-active state; the second
        // argument is passed as null.
        stateMachine.start(DefaultScreenActiveState(), null)
        isMachineStarted = true
    }

    /**
     * Informs the [ScreenManager] there was a disconnection from the specific device.
     */
    fun onDeviceDisconnected() {
        logger.logDebug("onDeviceDisconnected")
        if (isMachineStarted) {
            stateMachine.stop()
            isMachineStarted = false
        }
    }

    /**
     * Handles the request for a screen with default screen ID = 0.
     *
     * @param screenRequestCallback callback to notify screen client about the
     * respective screen allocation status
     */
    override fun requestDefaultScreen(screenRequestCallback: ScreenRequestCallback) {
        logger.logDebug("requestDefaultScreen")
        // The request carries no region; the outcome depends on the machine's current state, and
        // the dispatcher's default allocation reports id 0 to the callback.
        stateMachine.handleAction(DefaultScreenRequestAction(screenRequestCallback))
    }

    /**
     * Handles the request for screen based on the screenId and region.
     *
     * @param screenId unique id to register the screen to request
     * @param region the screen region
     * @param screenRequestCallback callback to notify screen client about the
     * respective screen allocation status
     */
    override fun requestScreen(screenId: Int, region: Rect, screenRequestCallback: ScreenRequestCallback) {
        logger.logDebug("requestScreen screenId=$screenId, region=$region")
        // The callback travels inside the action so the state machine can notify the requester
        // later with the allocated id.
        stateMachine.handleAction(ScreenRequestAction(screenId, region, screenRequestCallback))
    }
}
