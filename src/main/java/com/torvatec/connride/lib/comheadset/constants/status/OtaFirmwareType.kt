/*
 * The firmware image an update replaces, the second byte of the OTA start request.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class OtaFirmwareType(val id: Byte) {
    BT_FIRMWARE(0x00),
    VP_FIRMWARE(0x01),
    MESH_FIRMWARE(0x02)
}
