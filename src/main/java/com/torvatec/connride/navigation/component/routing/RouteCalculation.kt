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

    @Volatile
    private var finished = false

    /** True once every route of the calculation has been reported. */
    fun isFinished(): Boolean = finished

    fun finish() {
        finished = true
    }
}
