/*
 * The dialogs of the Bluetooth intercom, each of which ConHubComBluetoothIntercomViewModel
 * describes with a BluetoothIntercomDialogModel.
 */
package com.torvatec.connride.model.comheadset

enum class BluetoothIntercomDialogType {
    WARNING, PAIRING_PROGRESS, PAIRING_SUCCESS, CONNECTION_ERROR
}
