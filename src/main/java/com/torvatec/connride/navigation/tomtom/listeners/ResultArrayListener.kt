/*
 * Receives a status code together with an array of integer values.
 */
package com.torvatec.connride.navigation.tomtom.listeners

import com.obsatro.reflectioncontext.interaction.listeners.BaseListener

interface ResultArrayListener : BaseListener {
    fun onValuesReceived(status: Short, values: IntArray)
}
