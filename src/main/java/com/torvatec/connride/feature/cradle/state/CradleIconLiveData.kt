package com.torvatec.connride.feature.cradle.state

import androidx.lifecycle.b0

/**
 * Singleton object holding two live data states.
 */
object CradleIconLiveData {

    private val primaryIcon = b0<Int>()

    private val secondaryIcon = b0<Int>()

    /**
     * Every caller gets the same instance, so all observers share one value.
     */
    fun getPrimaryIcon(): b0<Int> {
        return primaryIcon
    }

    /**
     * Same as getPrimaryIcon: one shared instance for the whole process.
     */
    fun getSecondaryIcon(): b0<Int> {
        return secondaryIcon
    }
}
