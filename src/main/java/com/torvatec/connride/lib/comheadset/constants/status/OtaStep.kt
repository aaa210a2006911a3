/*
 * The step of a firmware update that the headset reports it has reached.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class OtaStep {
    OTA_CONNECT,
    OTA_START,
    OTA_DATA,
    OTA_VERIFY,
    OTA_APPLY
}
