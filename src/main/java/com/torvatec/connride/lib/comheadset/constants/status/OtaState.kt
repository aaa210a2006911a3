/*
 * Where the headset's firmware update stands, as the app records it.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class OtaState {
    OTA_IDLE,
    OTA_IN_PROGRESS,
    OTA_COMPLETED,
    OTA_FAILED
}
