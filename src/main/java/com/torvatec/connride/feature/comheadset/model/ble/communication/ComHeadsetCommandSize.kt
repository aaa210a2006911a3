package com.torvatec.connride.feature.comheadset.model.ble.communication

object ComHeadsetCommandSize {
    const val MAX_SIZE_NOTIFICATION_USER_NAME = 32
    const val MAX_SIZE_CONFIGURATION_USER_NAME = 22
    const val MAX_SIZE_VOLUME_LEVELS = 16
    const val SIZE_STATUS_CONTROL_COMMANDS = 16
    const val SIZE_CONFIGURATION_COOKIE = 2
    const val SIZE_CONFIGURATION_FMRADIO_PRESET = 2
    const val SIZE_CONFIGURATION_BASIC_CONFIGURATION = 22

    const val BLUETOOTH_DEVICE_BD_ADDRESS_LENGTH = 6
    const val DEFAULT_OTA_BLOCKS = 3
}
