/*
 * Names of GATT statuses and connection states for the BLE data exchange's log lines, declared nowhere in the tree:
 * written from their callers (BleSender, BleReceiver).
 */
package com.torvatec.connride.lib.bledataexchange

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes

object GattCodes {
    /**
     * Gives the log name of a GATT status: the name of the matching constant, and for a code that
     * none of the listed branches match, "status " and its number, so that an unknown code still
     * shows in the log.
     */
    fun statusName(status: Int): String = when (status) {
        BluetoothGatt.GATT_SUCCESS -> "GATT_SUCCESS"
        BluetoothGatt.GATT_READ_NOT_PERMITTED -> "GATT_READ_NOT_PERMITTED"
        BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "GATT_WRITE_NOT_PERMITTED"
        BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "GATT_INSUFFICIENT_AUTHENTICATION"
        BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "GATT_REQUEST_NOT_SUPPORTED"
        BluetoothGatt.GATT_INVALID_OFFSET -> "GATT_INVALID_OFFSET"
        BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "GATT_INVALID_ATTRIBUTE_LENGTH"
        BluetoothGatt.GATT_CONNECTION_CONGESTED -> "GATT_CONNECTION_CONGESTED"
        BluetoothGatt.GATT_FAILURE -> "GATT_FAILURE"
        // This code comes from BluetoothStatusCodes, not from BluetoothGatt; it is listed here so
        // that a busy write also gets a name in the same log lines.
        BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY -> "ERROR_GATT_WRITE_REQUEST_BUSY"
        else -> "status $status"
    }

    /**
     * Gives the name of a BluetoothProfile connection state in the same way; any other value n is
     * shown as "state n".
     */
    fun stateName(state: Int): String = when (state) {
        BluetoothProfile.STATE_DISCONNECTED -> "STATE_DISCONNECTED"
        BluetoothProfile.STATE_CONNECTING -> "STATE_CONNECTING"
        BluetoothProfile.STATE_CONNECTED -> "STATE_CONNECTED"
        BluetoothProfile.STATE_DISCONNECTING -> "STATE_DISCONNECTING"
        else -> "state $state"
    }
}
