/*
 * Holds one intercom peer's number, name, Bluetooth address, connection state and type, and treats
 * two items as equal when either the name or the address matches.
 */
package com.torvatec.connride.feature.comheadset.model.intercom

import com.torvatec.connride.lib.comheadset.constants.status.IntercomType

data class IntercomDeviceItem(
        var deviceNumber: Int = 0,
        var deviceName: String? = null,
        val bdAddress: String = "00:00:00:00:00:00",
        val isConnected: Boolean = false,
        val intercomType: IntercomType = IntercomType.SENA_INTERCOM
) {

    override fun equals(other: Any?): Boolean {
        if(other is IntercomDeviceItem) {
            // Either match is enough, so two items whose names are both null count as equal even
            // when their addresses differ.
            return other.deviceName == this.deviceName || other.bdAddress == this.bdAddress
        }
        return super.equals(other)
    }

    // Items count as equal when only the name or only the address matches, so no field can feed the hash.
    override fun hashCode(): Int = 0

}
