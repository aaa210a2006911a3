package com.torvatec.connride.feature.comheadset.model.ble.communication

object ComHeadsetBluetoothDevice {
    const val SNA_DEVICE_BD_ADDRESS_NONE = "000000000000"

    const val KEY_SENA_BLUETOOTH_DEVICE_BD = "KEY_SENA_BLUETOOTH_DEVICE_BD"
    const val KEY_SENA_BLUETOOTH_DEVICE_NAME = "KEY_SENA_BLUETOOTH_DEVICE_NAME"
}
