package com.torvatec.connride.navigation.tomtom.interaction.tasks

import com.torvatec.connride.navigation.tomtom.listeners.LaneInfoListener
import com.torvatec.connride.navigation.tomtom.model.ManeuverLaneInfo
import com.torvatec.connride.navigation.tomtom.util.ConversionHelper
import com.obsatro.reflection2.ReflectionBadParameterException
import com.obsatro.reflection2.iRouteInfo.iRouteInfo
import com.obsatro.reflectioncontext.interaction.datacontainers.RouteInfoQuery
import com.obsatro.reflectioncontext.interaction.tasks.BaseTask
import com.obsatro.reflectioncontext.interaction.tasks.RouteInfoQueryTaskHelper
import com.obsatro.reflectioncontext.registry.ReflectionListenerRegistry

class Task_GetLaneInfo(reflectionListenerRegistry: ReflectionListenerRegistry,
                       routeHandle: Long,
                       listener: LaneInfoListener) :
    BaseTask<LaneInfoListener>(reflectionListenerRegistry, listener),
    RouteInfoQueryTaskHelper.RouteInfoQueryTaskHelperListener {

    /**
     * Orders by laneIndex ascending, so onEndOfResults can check that position i holds index i.
     */
    class LaneInfoComparator: Comparator<ManeuverLaneInfo> {
        override fun compare(o1: ManeuverLaneInfo, o2: ManeuverLaneInfo): Int {
            return compareValues(o1.laneIndex, o2.laneIndex)
        }
    }

    /**
     * The lane info received for each maneuver.
     */
    private val laneInfoByManeuver = HashMap<Int, ArrayList<ManeuverLaneInfo>>()

    /**
     * The query helper for handling the query with the TomTom API.
     */
    private val queryHelper: RouteInfoQueryTaskHelper

    init {
        val query = getQuery(routeHandle)
        queryHelper = RouteInfoQueryTaskHelper(reflectionListenerRegistry, query, this)
    }

    private fun getQuery(routeHandle: Long): RouteInfoQuery {
        val query = RouteInfoQuery()
        query.routeHandle = routeHandle
        // Route info table holding the lane info
        query.table = 3
        // onResult reads fields by enum ordinal, so the selected columns must follow
        // LaneInfoColumn declaration order.
        query.select = ConversionHelper.LaneInfoColumn.values().joinToString(",") {
            it.columnName
        }
        return query
    }

    override fun onFail(message: String) {
        logger.info("Lane onFail. Message: $message")

        // Failure ends the task, and lane info collected so far is never delivered.
        listener.onFailure()
        cleanup()
    }

    override fun onNoRoute() {
        logger.info("Lane onNoRoute")

        listener.onFailure()
        cleanup()
    }

    override fun onResult(row: Array<out iRouteInfo.TiRouteInfoAttribute>) {
        // A row with a different column count cannot be indexed by ordinal, so it is dropped and
        // the query goes on.
        if (row.size == ConversionHelper.LaneInfoColumn.values().size) {
            try {
                val maneuverId: Int = row[ConversionHelper.LaneInfoColumn
                    .INSTRUCTION_ID.ordinal].eiRouteInfoAttributeTypeInt32
                val laneIndex: Int = row[ConversionHelper.LaneInfoColumn
                    .LANE_INDEX.ordinal].eiRouteInfoAttributeTypeInt32
                val laneInfo =
                    ManeuverLaneInfo(laneInfo = ConversionHelper.toLaneInfo(row), laneIndex = laneIndex)
                // Rows are grouped per maneuver id here and only sorted in onEndOfResults.
                var laneInfosForManeuver = laneInfoByManeuver[maneuverId]
                if (laneInfosForManeuver == null) {
                    laneInfosForManeuver = ArrayList()
                    laneInfoByManeuver[maneuverId] = laneInfosForManeuver
                }
                laneInfosForManeuver.add(laneInfo)
            } catch (e: ReflectionBadParameterException) {
                logger.warning("ReflectionBadParameterException in RouteInfoQueryTaskHelperListener onResult:\n$e")
            }
        } else {
            logger.warning("Could not retrieve lane info: Invalid column count.")
        }
    }

    override fun onEndOfResults() {
        logger.info("Lane onEndOfResults")

        // We might receive an invalid lane info where a lane index of the maneuver lane infos
        // is missing or occurs twice.
        // In this case we remove this maneuver lane info to MAKE SURE that the lane info
        // has at least one lane and every lane has the index between 0 and #lanes-1 and
        // each index exists exactly once
        val iterator = laneInfoByManeuver.entries.iterator()
        while (iterator.hasNext()) {
            val (maneuverId, laneInfos) = iterator.next()

            // Sort the received lane info by lane index
            if (laneInfos.size > 1) {
                laneInfos.sortWith(LaneInfoComparator())
            }

            // If there is no lane info remove it from the map
            if (laneInfos.isEmpty()) {
                iterator.remove()
                continue
            }

            // We need a valid index for all lanes (0, 1, 2,...)
            for (i in 0..laneInfos.size - 1) {
                if (laneInfos[i].laneIndex != i) {
                    // Not a valid index: remove this maneuver lane info and stop its check
                    iterator.remove()
                    logger.warning("Removed LaneInfo for Maneuver $maneuverId because laneIndex $i is missing")
                    break
                }
            }
        }

        // Only maneuvers that passed the check remain. A rejected maneuver is absent from the map
        // rather than empty.
        listener.onLaneInfoReceived(laneInfoByManeuver = laneInfoByManeuver)
        cleanup()
    }

    override fun unregister() {
        queryHelper.unregister()
    }
}
