/*
 * A screen state machine whose context is an adapter over the IVI screen proxy. setEntry and
 * handleEntry answer the app's callback at once, with the given id or with 0. setRegion and
 * handleCode send a region request or a release to the IVI. The IVI's reply comes back later as a
 * separate action.
 */
package com.bosch.myspin

import android.graphics.Rect

open class ScreenStateMachine(private val iviProxy: ScreenManager.ScreenProxy) : StateMachine<ScreenAction, ScreenAction, WindowCallback>() {
    /**
     * [WindowCallback] that answers screen request callbacks and forwards region and release requests to the iviProxy.
     */
    private val proxyAdapter: WindowCallback

    init {
        proxyAdapter = IviProxyAdapter(iviProxy)
        setContext(proxyAdapter)
    }

    inner class IviProxyAdapter(private val iviProxy: ScreenManager.ScreenProxy) : WindowCallback {

        override fun setEntry(screenId: Int, screenRequestCallback: ScreenRequestCallback) {
            screenRequestCallback.onScreenAllocated(screenId)
        }

        override fun handleEntry(screenRequestCallback: ScreenRequestCallback) {
            screenRequestCallback.onScreenAllocated(0)
        }

        override fun setRegion(screenId: Int, region: Rect) {
            iviProxy.requestScreenRegion(screenId, region)
        }

        override fun handleCode(screenId: Int) {
            iviProxy.releaseScreen(screenId)
        }
    }
}
