/*
 * Receives intervals given as start and end meters to the destination, and a completion signal.
 */
package com.torvatec.connride.navigation.tomtom.listeners

import com.obsatro.reflectioncontext.interaction.listeners.BaseListener

interface IntervalListener : BaseListener {
    fun onInterval(startMetersToDestination: Long, endMetersToDestination: Long)
    fun onComplete()
}
