package com.torvatec.connride.navigation.component.routing

/**
 * Handle of a running route calculation; cancelling it stops the remaining steps.
 */
open class RouteCalculation {

    @Volatile
    private var cancelled = false

    open fun cancel() {
        cancelled = true
    }

    fun isCancelled(): Boolean = cancelled
}
