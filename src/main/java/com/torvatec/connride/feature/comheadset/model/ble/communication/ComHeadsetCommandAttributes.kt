package com.torvatec.connride.feature.comheadset.model.ble.communication

object ComHeadsetCommandAttributes {
    val START_BYTE: Byte = 0xFF.toByte()
    val VERSION_BYTE: Byte = 1
    val SINGLE_COMMAND_FLAG: Byte = 0
    val MULTI_COMMAND_FLAG: Byte = 1
    val length = 1.toByte()
    val payloadEmpty: Byte = 0
    val withPayload: Byte = 1
}
