package com.torvatec.connride.domain.navigation.alternative

/**
 * This interface can be implemented by screen view models to indicate that they retain data.
 */
interface Resettable {

    /**
     * Implementations cancel the route calculation they run and drop its state.
     */
    fun cancelCalculation()
}
