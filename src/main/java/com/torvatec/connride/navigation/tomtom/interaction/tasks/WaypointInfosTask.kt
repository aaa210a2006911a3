/*
 * Fetches, for a route handle, the route offset and remaining travel time of route-info rows
 * matching a fixed instruction type and delivers them to a WaypointInfoListener. The query is
 * built in init and handed to RouteInfoQueryTaskHelper together with an inner result listener.
 * Each well-formed row becomes a WaypointInfo; end of results delivers the collected list, while
 * no route or a failure delivers an empty list. A failed flag stops further rows and the final
 * delivery once a failure was reported.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks

import com.torvatec.connride.navigation.model.WaypointInfo
import com.torvatec.connride.navigation.tomtom.listeners.WaypointInfoListener
import com.obsatro.reflection2.iRouteInfo.iRouteInfo
import com.obsatro.reflectioncontext.interaction.datacontainers.RouteInfoQuery
import com.obsatro.reflectioncontext.interaction.tasks.BaseTask
import com.obsatro.reflectioncontext.interaction.tasks.RouteInfoQueryTaskHelper
import com.obsatro.reflectioncontext.registry.ReflectionListenerRegistry
import com.obsatro.reflectioncontext.registry.decorators.logging.stringconversion.RouteInfoConversion
import java.util.logging.Logger

class WaypointInfosTask(
    reflectionListenerRegistry: ReflectionListenerRegistry,
    routeHandle: Long,
    listener: WaypointInfoListener
) : BaseTask<WaypointInfoListener>(reflectionListenerRegistry, listener) {

    private val resultListener = WaypointInfosResultListener(listener)
    private var queryHelper: RouteInfoQueryTaskHelper? = null

    init {
        LOGGER.fine("Task_GetWaypointInfos (routeHandle = $routeHandle)")
        val query = getQuery(routeHandle)
        queryHelper = RouteInfoQueryTaskHelper(reflectionListenerRegistry, query, resultListener)
    }

    private fun getQuery(routeHandle: Long) =
        RouteInfoQuery().apply {
            this.routeHandle = routeHandle
            // Route info table holding the instructions
            table = 2
            // The select string is "routeOffset,remainingTravelTime"; onResult relies on the same
            // column order when it looks up positions with indexOf.
            select = ROUTE_INFO_COLUMNS.joinToString(",")
            orderBy = "instructionId"
            where = "instructionType= 5"
            // Requests no lower cap on the number of rows returned.
            maxHits = Int.MAX_VALUE
        }

    override fun unregister() {
        queryHelper?.unregister()
    }

    private inner class WaypointInfosResultListener(
        private val waypointListener: WaypointInfoListener
    ) : RouteInfoQueryTaskHelper.RouteInfoQueryTaskHelperListener {

        /**
         * Rows are appended in arrival order, and this same list is handed to the listener at end
         * of results.
         */
        private val results = mutableListOf<WaypointInfo>()
        private var failed = false

        override fun onEndOfResults() {
            LOGGER.fine("onEndOfResults")
            // After a failure the empty list has already been delivered, so the end signal is
            // ignored.
            if (failed) return

            waypointListener.onWaypointInfos(waypointInfos = results)
            cleanup()
        }

        override fun onResult(row: Array<out iRouteInfo.TiRouteInfoAttribute>?) {
            if (failed) return
            // A null row makes the left side null, which never equals the size, so it is treated
            // as invalid like a row of the wrong width.
            if (row?.size == ROUTE_INFO_COLUMNS.size) {
                results.add(
                    WaypointInfo(
                        routeOffset = RouteInfoConversion.routeInfoAttributeToLong(row[ROUTE_INFO_COLUMNS.indexOf("routeOffset")]).toInt(),
                        remainingTravelTime = RouteInfoConversion.routeInfoAttributeToInt(row[ROUTE_INFO_COLUMNS.indexOf("remainingTravelTime")])
                    )
                )
            } else {
                onFail(message = "Invalid result received")
            }
        }

        override fun onFail(message: String) {
            LOGGER.severe("onFail: $message")
            // Every failure is logged, but only the first one delivers the empty list and cleans
            // up.
            if (failed) return
            failed = true
            waypointListener.onWaypointInfos(waypointInfos = listOf())
            cleanup()
        }

        /**
         * Does not check or set failed.
         */
        override fun onNoRoute() {
            LOGGER.fine("onNoRoute")
            waypointListener.onWaypointInfos(waypointInfos = listOf())
            cleanup()
        }
    }

    companion object {
        private val LOGGER = Logger.getLogger("Task_GetWaypointInfos")
        /**
         * Defines both the selected columns and the expected row width of 2.
         */
        private val ROUTE_INFO_COLUMNS = listOf("routeOffset", "remainingTravelTime")
    }
}
