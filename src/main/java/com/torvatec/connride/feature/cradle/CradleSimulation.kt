/*
 * The cradle simulation as the landscape quick settings ask it (written from its callers): the
 * keys of the quick-settings pages that a running cradle simulation drives, whose page changes are
 * the simulation's and not the rider's. Nothing in the build runs a simulation that drives a page,
 * so the set is empty. [SimulationType] is what the developer page's LIN simulator link stands for.
 */
package com.torvatec.connride.feature.cradle

object CradleSimulation {
    val withSelectedTheme: Set<String> = emptySet()

    enum class SimulationType { CRADLE, LIN2BLE }
}
