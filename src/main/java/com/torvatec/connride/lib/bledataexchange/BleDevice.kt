/*
 * A peer of the BLE data exchange (a receiver found by BleSender's scan, a device that writes to BleReceiver),
 * declared nowhere in the tree: written from its callers. Two are the same peer when their Bluetooth addresses are;
 * [id] is what the receiver advertises as its manufacturer data, if any.
 */
package com.torvatec.connride.lib.bledataexchange

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context

@SuppressLint("MissingPermission")
class BleDevice(private val context: Context, val device: BluetoothDevice, val id: String? = null) {

    /** The name shown for the peer: its Bluetooth name, else its advertised id, else its address. */
    fun name(): String = runCatching { device.name }.getOrNull() ?: id ?: device.address

    override fun equals(other: Any?) = other is BleDevice && other.device.address == device.address

    override fun hashCode() = device.address.hashCode()

    override fun toString() = "BleDevice(${device.address}, id=$id)"
}
