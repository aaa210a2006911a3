/*
 * One Bluetooth intercom slot of the com headset as ConHubComBluetoothIntercomViewModel shows it
 * (written from its calls): the paired device's name, id and address, the slot's connection state
 * and its one-based number. The default is an empty slot (the all-zero address).
 */
package com.torvatec.connride.model.comheadset

data class IntercomConnection(
    val name: String? = null,
    val id: String = EMPTY_ADDRESS,
    val address: String = EMPTY_ADDRESS,
    val status: BluetoothIntercomConnectionStatus = BluetoothIntercomConnectionStatus.UNKNOWN,
    val index: Int = 0
) {
    private companion object {
        const val EMPTY_ADDRESS = "00:00:00:00:00:00"
    }
}
