package com.torvatec.connride.navigation.tomtom.go.map

import java.util.concurrent.atomic.AtomicBoolean

/** The map view of the navigation library; [prepare] readies its renderer once per process. */
object TomTomGoMapFragment {
    private val prepared = AtomicBoolean(false)

    val isPrepared: Boolean get() = prepared.get()

    fun prepare() {
        prepared.set(true)
    }
}
