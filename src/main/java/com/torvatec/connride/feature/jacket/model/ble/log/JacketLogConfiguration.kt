package com.torvatec.connride.feature.jacket.model.ble.log

/** Which log messages the jacket sends on its log characteristic; written as one byte. */
enum class JacketLogConfiguration(val byte: Byte) {
    OFF(0x00),
    ERRORS(0x01),
    INFO(0x02),
    ALL(0x03)
}
