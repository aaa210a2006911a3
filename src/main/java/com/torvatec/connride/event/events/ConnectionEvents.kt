package com.torvatec.connride.event.events

/**
 * Connection state shared between the connection services: whether the rider pressed "Stop" in the
 * ConHub foreground service's notification (its next start command sets it anew).
 */
object ConnectionEvents {

    @Volatile
    private var stopPressed = false

    @JvmStatic
    fun isStopPressed() = stopPressed

    @JvmStatic
    fun setStopPressed(pressed: Boolean) {
        stopPressed = pressed
    }
}
