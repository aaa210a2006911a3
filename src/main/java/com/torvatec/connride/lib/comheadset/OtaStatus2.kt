/*
 * The headset's Bluetooth intercom slots as the app last learnt them: one paired device a slot
 * (IntercomIndex), an empty slot holding no name and the zero address.
 */
package com.torvatec.connride.lib.comheadset

import com.torvatec.connride.lib.comheadset.constants.status.IntercomType

data class OtaStatus2(val pairedDevices: List<PairedDevice> = emptyList()) {

    data class PairedDevice(val name: String?, val address: String, val type: IntercomType)
}
