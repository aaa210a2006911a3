/*
 * Queries the map info interface for the ids of update regions that overlap a polyline and reports
 * them to a MapsAlongPolylineListener. Construction registers the inner MapInfoMale; once the
 * interface is activated it sends one query tagged with a fresh request id. Result rows for that
 * id arrive in batches: status 0 adds ids to a set, status 1 hands the set over and ends the task,
 * and any other status is reported as an error. Exceptions while sending end the task through
 * onFail.
 */
package com.torvatec.connride.navigation.tomtom.interaction.tasks

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.tomtom.listeners.MapsAlongPolylineListener
import com.obsatro.reflection2.ReflectionBadParameterException
import com.obsatro.reflection2.ReflectionChannelFailureException
import com.obsatro.reflection2.ReflectionHandler
import com.obsatro.reflection2.ReflectionMarshalFailureException
import com.obsatro.reflection2.iCommonAttributeTypes.iCommonAttributeTypes
import com.obsatro.reflection2.iMapInfo.iMapInfoFemale
import com.obsatro.reflection2.iMapInfo.iMapInfoMale
import com.obsatro.reflectioncontext.interaction.tasks.BaseTask
import com.obsatro.reflectioncontext.registry.ReflectionListener
import com.obsatro.reflectioncontext.registry.ReflectionListenerRegistry
import java.text.DecimalFormat

/**
 * A simple query task for retrieving a list of map ids of maps overlapping a given polyline area.
 */
class Task_GetMapsAlongPolyline(reflectionListenerRegistry: ReflectionListenerRegistry,
                                private val polyline: List<GeoPosition>,
                                listener: MapsAlongPolylineListener) :
    BaseTask<MapsAlongPolylineListener>(reflectionListenerRegistry, listener) {

    /**
     * The male representation of the map info protocol.
     */
    private val mapInfoMale: MapInfoMale = MapInfoMale()

    init {
        // The query is not sent here but from onInterfaceActivated, once the registry reports the
        // peer interface.
        reflectionListenerRegistry.addListener(mapInfoMale)
    }

    override fun unregister() {
        reflectionListenerRegistry.removeListener(mapInfoMale)
    }

    private inner class MapInfoMale : ReflectionListener, iMapInfoMale {

        private var peer: iMapInfoFemale? = null
        /**
         * Id of the outstanding query, 0 until activation; Result ignores replies with any other
         * id.
         */
        private var requestId: Long = 0
        private val statusValues: MutableSet<Int> = mutableSetOf()

        override fun Result(
            RequestId: Long,
            Status: Short,
            resultList: Array<Array<iCommonAttributeTypes.TiCommonAttribute>>
        ) {
            // Replies to other requests are dropped, so only rows for the query sent in
            // onInterfaceActivated are collected.
            if (RequestId != requestId) {
                return
            }
            if (Status == 0.toShort()) {
                // Collect the map ids
                resultList.forEach {
                    // Only the first attribute of each row is read, as an Int32, matching the
                    // single selected column updateRegionId; as a set, repeated ids are kept once.
                    val status: Int = it[0].eiCommonAttributeTypeInt32
                    statusValues.add(status)
                }
            } else if (Status == 1.toShort()) {
                // All map ids received
                listener.onMapIdsReceived(values = statusValues)
                cleanup()
            } else {
                listener.onError(value = Status)
                cleanup()
            }
        }

        private fun generatePolylineString(positions: List<GeoPosition>): String {
            // Pattern +#;-# writes every value with an explicit sign and no grouping, so positions
            // need no separator: latitude 52500000 and longitude -13400000 become
            // +52500000-13400000, and the whole list is wrapped in double quotes.
            val signedIntFormat = DecimalFormat("+#;-#")
            return positions.joinToString(prefix = "\"", postfix = "\"", separator = "") {
                signedIntFormat.format(it.latitudeMicroDegrees) + signedIntFormat.format(it.longitudeMicroDegrees)
            }
        }

        override fun onInterfaceActivated(peer: ReflectionHandler) {
            try {
                this.peer = peer as iMapInfoFemale
                requestId = reflectionListenerRegistry.getUniqueId(this)
                // Cleared so that a repeated activation starts a new set instead of adding to ids
                // from an earlier query.
                statusValues.clear()
                // Query the update regions overlapping the polyline
                this.peer?.Query(requestId,
                        3,
                        "updateRegionId",
                        "UpdateRegionOverlapsPolyline(updateRegionId, ${generatePolylineString(positions = polyline)})",
                        "",
                        0,
                        0)
            } catch (e: ReflectionBadParameterException) {
                listener.onFail("ReflectionBadParameterException")
                cleanup()
            } catch (e: ReflectionMarshalFailureException) {
                listener.onFail("ReflectionMarshalFailureException")
                cleanup()
            } catch (e: ReflectionChannelFailureException) {
                listener.onFail("ReflectionChannelFailureException")
                cleanup()
            }
        }

        /**
         * Only the peer is dropped; requestId and collected ids stay until a new activation resets
         * them.
         */
        override fun onInterfaceDeactivated() {
            TaskLogs.log.info("Interface deactivated")
            peer = null
        }

    }
}
