/*
 * The kind of host that runs a firmware update, the first byte of the OTA start request.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class OtaHostType(val id: Byte) {
    ANDROID(0x01)
}
