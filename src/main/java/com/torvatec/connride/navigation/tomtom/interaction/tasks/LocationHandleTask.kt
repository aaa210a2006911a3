/*
 * Asks the iRoute interface for the location handle at a given offset on a route and reports it to
 * a LocationHandleListener. The inner listener is registered at construction. When the interface
 * activates, it sends GetLocationHandle with a unique request id. The matching LocationHandle
 * reply leads to onLocationHandle or onNoLocationHandle, then cleanup(). Sending exceptions and
 * deactivation go to onFail, and unregister() detaches the inner listener.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks

import com.obsatro.reflection2.ReflectionBadParameterException
import com.obsatro.reflection2.ReflectionChannelFailureException
import com.obsatro.reflection2.ReflectionHandler
import com.obsatro.reflection2.ReflectionMarshalFailureException
import com.obsatro.reflection2.iRoute.iRoute
import com.obsatro.reflection2.iRoute.iRouteFemale
import com.obsatro.reflection2.iRoute.iRouteMale
import com.obsatro.reflectioncontext.interaction.listeners.LocationHandleListener
import com.obsatro.reflectioncontext.interaction.tasks.BaseTask
import com.obsatro.reflectioncontext.registry.ReflectionListener
import com.obsatro.reflectioncontext.registry.ReflectionListenerRegistry

/**
 * Requests the location handle at the given offset on a route.
 * A handle of -1 is reported as no location handle.
 */

internal class LocationHandleTask(
    reflectionListenerRegistry: ReflectionListenerRegistry,
    private val routeHandle: Long,
    offsetOnRouteMeters: Long,
    listener: LocationHandleListener
) : BaseTask<LocationHandleListener>(reflectionListenerRegistry, listener) {

    /**
     * Copies the constructor value unchanged under the name used in the request.
     */
    private val offsetOnRoute = offsetOnRouteMeters

    /**
     * Declared above init so it exists when registered; Kotlin runs initializers and init blocks
     * in order.
     */
    private val locationHandleListener = LocationHandleResultListener()

    init {
        reflectionListenerRegistry.addListener(locationHandleListener)
    }

    private inner class LocationHandleResultListener : ReflectionListener, iRouteMale {

        /** Id of the pending request. */
        private var requestId: Int = 0

        override fun LocationHandle(aRequestId: Int, aLocationHandle: Long?) {
            if (aRequestId == requestId) {
                // A null handle and -1 both count as no handle: 42 reaches onLocationHandle, while
                // -1 or null reaches onNoLocationHandle.
                if(aLocationHandle != null && aLocationHandle != -1L) {
                    listener.onLocationHandle(aLocationHandle)
                } else {
                    listener.onNoLocationHandle()
                }
                // cleanup() runs after either outcome, but only for the matching request id.
                cleanup()
            }
        }

        override fun onInterfaceActivated(peer: ReflectionHandler) {
            val female: iRouteFemale = peer as iRouteFemale
            // Converted with toInt(), matching the Int ids of iRoute replies.
            requestId = reflectionListenerRegistry.getUniqueId(this).toInt()
            try {
                // The cast above is outside the try block, so only the three reflection exceptions
                // from this call reach onFail.
                female.GetLocationHandle(requestId, routeHandle, offsetOnRoute)
            } catch (e: ReflectionBadParameterException) {
                // The reason passed to onFail is the caught exception's class name.
                onFail("ReflectionBadParameterException")
            } catch (e: ReflectionMarshalFailureException) {
                onFail("ReflectionMarshalFailureException")
            } catch (e: ReflectionChannelFailureException) {
                onFail("ReflectionChannelFailureException")
            }
        }

        override fun onInterfaceDeactivated() {
            // Deactivation ends the task as a failure.
            onFail("onInterfaceDeactivated")
        }
        /** Ignored Callbacks */
        override fun LocationDistance(id: Int, distance: Long?, offset: Long?) {}
        /**
         * Required iRoute callbacks that this task does not use.
         */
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

    /**
     * Removes the inner listener that the init block added.
     */
    override fun unregister() {
        reflectionListenerRegistry.removeListener(locationHandleListener)
    }
}
