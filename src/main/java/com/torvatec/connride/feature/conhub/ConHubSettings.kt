package com.torvatec.connride.feature.conhub

/**
 * An immutable snapshot of ConHub flags; no field changes after construction.
 */
class ConHubSettings(
    /** If the cradle is enabled in the ConHub.*/
    val cradle: Boolean,
    /** If the HUD is enabled in the ConHub.*/
    val hud: Boolean,
    /** If the Jacket is enabled in the ConHub.*/
    val jacket: Boolean,
    /** If the ConHub has paired devices. */
    val hasPairedDevices: Boolean
)
