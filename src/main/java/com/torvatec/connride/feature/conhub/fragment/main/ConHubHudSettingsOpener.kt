package com.torvatec.connride.feature.conhub.fragment.main

/**
 * Interface to open the HUD settings Fragment on the [ConHubMainFragment].
 */
interface ConHubHudSettingsOpener {
    /**
     * Implementations may do nothing, as happens here when no HUD is connected.
     */
    fun openHudSettings()

    /** Shows the current devices and the Bluetooth and location state again. */
    fun refresh()
}
