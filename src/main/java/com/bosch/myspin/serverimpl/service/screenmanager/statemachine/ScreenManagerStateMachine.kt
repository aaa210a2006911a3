/*
 * Specialises BaseStateMachine with a dispatcher that carries out the effects of screen actions.
 * Allocations are reported straight to the requester's callback, while requests and releases go to
 * the head-unit proxy.
 */
package com.bosch.myspin.serverimpl.service.screenmanager.statemachine

import android.graphics.Rect
import com.bosch.myspin.annotations.Mockable
import com.bosch.myspin.serverimpl.common.statemachine.BaseStateMachine
import com.bosch.myspin.serverimpl.service.screenmanager.ScreenManager
import com.bosch.myspin.serverimpl.service.screenmanager.ScreenRequestCallback
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.BaseScreenManagerAction

/**
 * State machine to handle Screen Manager state details.
 */
@Mockable
internal open class ScreenManagerStateMachine constructor(
    private val iviProxy: ScreenManager.ScreenManagerIviProxy
) :
    BaseStateMachine<BaseScreenManagerAction, BaseScreenManagerAction, Dispatcher>() {

    val dispatcher = ScreenManagerDispatcher(iviProxy)

    /**
     * Property initializers and init blocks run in declaration order, so dispatcher already exists
     * when it is registered here.
     */
    init {
        setDispatcher(dispatcher)
    }

    /**
     * Implementation of [Dispatcher] forwarding screen requests and releases to the IVI proxy
     */
    inner class ScreenManagerDispatcher constructor(
        private val iviProxy: ScreenManager.ScreenManagerIviProxy
    ) : Dispatcher {

        /**
         * The callback is invoked directly on the calling thread without contacting the head unit,
         * and it always reports id 0.
         */
        override fun handleDefaultScreenAllocation(screenRequestCallback: ScreenRequestCallback) {
            screenRequestCallback.onScreenAllocated(ScreenManager.DEFAULT_SCREEN_ID)
        }

        override fun handleScreenAllocation(screenId: Int, screenRequestCallback: ScreenRequestCallback) {
            screenRequestCallback.onScreenAllocated(screenId)
        }

        /**
         * Requests and releases pass their arguments to the proxy unchanged.
         */
        override fun releaseScreen(screenId: Int) {
            iviProxy.releaseScreen(screenId)
        }

        override fun requestScreen(screenId: Int, region: Rect) {
            iviProxy.requestScreen(screenId, region)
        }
    }
}
