/*
 * Receives the set of ids collected by Task_GetMapsAlongPolyline, or an unexpected status value.
 */
package com.torvatec.connride.navigation.tomtom.listeners

import com.obsatro.reflectioncontext.interaction.listeners.BaseListener

interface MapsAlongPolylineListener : BaseListener {
    fun onMapIdsReceived(values: Set<Int>)
    fun onError(value: Short)
}
