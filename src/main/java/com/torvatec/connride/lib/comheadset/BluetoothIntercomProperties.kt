/*
 * The headset's Bluetooth intercom slots as the app last learnt them: one paired device a slot
 * (IntercomIndex), an empty slot holding no name and the zero address; with the intercom's pairing
 * flags and the devices a scan found, which the developer page shows.
 */
package com.torvatec.connride.lib.comheadset

import com.torvatec.connride.lib.comheadset.constants.status.IntercomType

data class BluetoothIntercomProperties(
    val pairedDevices: List<PairedDevice> = emptyList(),
    val pairingFlags: PairingFlags? = null,
    val scannedDevices: List<PairedDevice> = emptyList()
) {

    /** The slots as the developer page lists them. */
    val items: List<PairedDevice> get() = pairedDevices

    data class PairedDevice(
        val name: String? = null,
        val bdAddress: String,
        val intercomType: IntercomType = IntercomType.SENA_INTERCOM
    )

    /**
     * The intercom's connection and music-sharing state, and whether the headset reports its
     * Bluetooth intercom pairing as successful.
     */
    data class PairingFlags(
        val isDevice1Connected: Boolean = false,
        val isDevice2Connected: Boolean = false,
        val isDevice3Connected: Boolean = false,
        val isGroupMasterConnected: Boolean = false,
        val isMusicSharingActive: Boolean = false,
        val isMusicSharingStarted: Boolean = false,
        val isSuccessful: Boolean = false
    )
}
