/*
 * The cradle simulation as the landscape quick settings ask it (written from its callers): the
 * keys of the quick-settings pages that a running cradle simulation drives, whose page changes are
 * the simulation's and not the rider's. Nothing in the build runs a simulation that drives a page,
 * so the set is empty.
 */
package com.torvatec.connride.feature.cradle

object CradleSimulation {
    val withSelectedTheme: Set<String> = emptySet()
}
