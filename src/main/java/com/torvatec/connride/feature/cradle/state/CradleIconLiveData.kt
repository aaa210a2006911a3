package com.torvatec.connride.feature.cradle.state

import androidx.lifecycle.MutableLiveData

/**
 * Singleton object holding two live data states.
 */
object CradleIconLiveData {
    /** The callers written against the class's former singleton reach the object through this. */
    val instance: CradleIconLiveData get() = this

    private val primaryIcon = MutableLiveData<Int>()

    private val secondaryIcon = MutableLiveData<Int>()

    /**
     * Every caller gets the same instance, so all observers share one value.
     */
    fun getPrimaryIcon(): MutableLiveData<Int> {
        return primaryIcon
    }

    /**
     * Same as getPrimaryIcon: one shared instance for the whole process.
     */
    fun getSecondaryIcon(): MutableLiveData<Int> {
        return secondaryIcon
    }
}
