/*
 * Requests, for a route handle and an offset on that route, a distance and an offset from the
 * iRoute interface, and delivers them to an IntervalListener. Construction registers an inner
 * listener. On activation it sends GetLocationDistance with a fresh request id. The matching
 * LocationDistance reply is turned into onInterval or onComplete and followed by cleanup(). Send
 * exceptions and deactivation are reported through onFail.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks

import com.torvatec.connride.navigation.tomtom.listeners.IntervalListener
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

internal class LocationDistanceTask(
    reflectionListenerRegistry: ReflectionListenerRegistry,
    private val routeHandle: Long,
    private val offsetOnRoute: Long,
    listener: IntervalListener?
) : BaseTask<IntervalListener>(reflectionListenerRegistry, listener) {

    /**
     * Must be initialized before the init block that registers it, since both run in source order.
     */
    private val distanceListener = LocationDistanceListener()

    init {
        reflectionListenerRegistry.addListener(distanceListener)
    }

    private inner class LocationDistanceListener : ReflectionListener, iRouteMale {
        /**
         * Request id kept as an Int, so no 16-bit narrowing happens on this interface.
         */
        private var requestId: Int = 0
        /**
         * Inside this callback the parameter offsetOnRoute shadows the task's own offsetOnRoute,
         * so the value forwarded below is the one from the reply.
         */
        override fun LocationDistance(aRequestId: Int, distanceToRoute: Long?, offsetOnRoute: Long?) {
            if (aRequestId == requestId) {
                // Both values must be present for onInterval: a distance of 120 with a null
                // offset, or a null distance with any offset, produces onComplete instead.
                if (distanceToRoute != null && offsetOnRoute != null) {
                    listener.onInterval(distanceToRoute, offsetOnRoute)
                } else {
                    listener.onComplete()
                }
                cleanup()
            }
        }

        override fun onInterfaceActivated(peer: ReflectionHandler) {
            // The cast is outside the try block, so a peer that is not an iRouteFemale throws
            // ClassCastException.
            val female: iRouteFemale = peer as iRouteFemale
            requestId = reflectionListenerRegistry.getUniqueId(this).toInt()
            try {
                // Here offsetOnRoute is the task's constructor value, not the callback parameter.
                female.GetLocationDistance(requestId, routeHandle, offsetOnRoute)
            } catch (e: ReflectionBadParameterException) {
                // Only these reflection exceptions become onFail, each with its class name as the
                // reason.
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
         * The remaining iRoute callbacks are required by the interface and do nothing here.
         */
        override fun LocationHandle(aRequestId: Int, aLocationHandle: Long?) {}

        override fun RouteSummary(
            aRequestId: Int,
            tiRouteSummary: iRoute.TiRouteSummary?,
            tiRouteSummaryComparison: iRoute.TiRouteSummaryComparison?,
            tiRouteSummaryLocations: iRoute.TiRouteSummaryLocations?
        ) {}

        override fun TollAmounts(requestId: Int, result: Short, tollAmounts: iRoute.TiTollAmounts?) {}

        override fun ActiveRoute(id: Int, routeHandle: Long?) {}

        override fun ProgressOnRoute(progress: Long, elapsed: Long, remaining:
        Long, onRoute: Boolean) {}


    }

    override fun unregister() {
        reflectionListenerRegistry.removeListener(distanceListener)
    }
}
