/*
 * Fetches a summary of a route from the iRoute interface and passes it to a RouteSummaryListener.
 * An inner listener is registered at construction. On activation it sends GetRouteSummary with a
 * unique request id. The RouteSummary reply with that id is forwarded and followed by cleanup().
 * Sending exceptions and deactivation end the task through onFail.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks

import com.torvatec.connride.navigation.tomtom.listeners.RouteSummaryListener
import com.obsatro.reflection2.ReflectionBadParameterException
import com.obsatro.reflection2.ReflectionChannelFailureException
import com.obsatro.reflection2.ReflectionHandler
import com.obsatro.reflection2.ReflectionMarshalFailureException
import com.obsatro.reflection2.iRoute.iRoute
import com.obsatro.reflection2.iRoute.iRouteFemale
import com.obsatro.reflection2.iRoute.iRouteMale
import com.obsatro.reflectioncontext.interaction.tasks.BaseTask
import com.obsatro.reflectioncontext.registry.ReflectionListener
import com.obsatro.reflectioncontext.registry.ReflectionListenerRegistry

internal class RouteSummaryTask(
    reflectionListenerRegistry: ReflectionListenerRegistry,
    private val routeHandle: Long,
    listener: RouteSummaryListener
) : BaseTask<RouteSummaryListener>(reflectionListenerRegistry, listener) {

    /**
     * Must be declared before init, because initializers and init blocks run top to bottom.
     */
    private val routeSummaryListener = RouteSummaryResultListener()

    init {
        reflectionListenerRegistry.addListener(routeSummaryListener)
    }

    private inner class RouteSummaryResultListener : ReflectionListener, iRouteMale {

        /**
         * Id of the pending GetRouteSummary request; it is 0 until activation.
         */
        private var requestId: Int = 0

        override fun RouteSummary(
            aRequestId: Int,
            tiRouteSummary: iRoute.TiRouteSummary?,
            tiRouteSummaryComparison: iRoute.TiRouteSummaryComparison?,
            tiRouteSummaryLocations: iRoute.TiRouteSummaryLocations?
        ) {
            // Replies for other ids fall through without calling the listener or cleanup().
            if (aRequestId == requestId) {
                // Only the summary and the locations are passed on, both possibly null. The
                // comparison argument is dropped.
                listener.onRouteSummary(tiRouteSummary, tiRouteSummaryLocations)
                cleanup()
            }
        }

        override fun onInterfaceActivated(peer: ReflectionHandler) {
            // A peer that is not an iRouteFemale throws ClassCastException here, outside the try
            // block.
            val female: iRouteFemale = peer as iRouteFemale
            requestId = reflectionListenerRegistry.getUniqueId(this).toInt()
            try {
                // The third argument is always the literal 2, whatever the route.
                female.GetRouteSummary(requestId, routeHandle, 2)
            } catch (e: ReflectionBadParameterException) {
                // Each caught reflection exception becomes onFail with its class name.
                onFail("ReflectionBadParameterException")
            } catch (e: ReflectionMarshalFailureException) {
                onFail("ReflectionMarshalFailureException")
            } catch (e: ReflectionChannelFailureException) {
                onFail("ReflectionChannelFailureException")
            }
        }

        override fun onInterfaceDeactivated() {
            // Deactivation is treated as a failure.
            onFail("onInterfaceDeactivated")
        }

        /**
         * Callbacks for other iRoute requests and events are no-ops.
         */
        override fun LocationDistance(id: Int, distance: Long?, offset: Long?) {}
        override fun LocationHandle(id: Int, locationHandle: Long?) {}
        override fun TollAmounts(requestId: Int, result: Short, tollAmounts:
        iRoute.TiTollAmounts?) {}

        override fun ActiveRoute(id: Int, routeHandle: Long?) {}

        override fun ProgressOnRoute(progress: Long, elapsed: Long, remaining:
        Long, onRoute: Boolean) {}

    }

    /**
     * Removes the inner listener registered in init.
     */
    override fun unregister() {
        reflectionListenerRegistry.removeListener(routeSummaryListener)
    }
}
