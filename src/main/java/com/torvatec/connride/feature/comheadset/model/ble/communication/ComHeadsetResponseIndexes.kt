package com.torvatec.connride.feature.comheadset.model.ble.communication

object ComHeadsetResponseIndexes {

    // Indexes (common across all commands)
    const val COMMAND_INDEX_START = 0
    const val COMMAND_INDEX_VERSION = 1
    const val COMMAND_INDEX_FLAG = 2
    const val COMMAND_INDEX_PAYLOAD_LENGTH = 3
    const val COMMAND_INDEX_COMMAND_ID = 4
    const val COMMAND_INDEX_PAYLOAD = 6

    const val COUNT_FMRADIO_PRESETS = 10
}
