/*
 * How full the com headset's three Bluetooth intercom slots are, as
 * ConHubComBluetoothIntercomViewModel.getPairedDevicesStatus classifies them.
 */
package com.torvatec.connride.model.comheadset

enum class BluetoothIntercomPairedDevicesStatus {
    EMPTY, PARTIAL, FULL
}
