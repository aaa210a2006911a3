/*
 * How the headset answered the last request of a firmware update.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class OtaStatus {
    IN_PROCESSING,
    COMPLETED_SUCCUSSFULLY,
    GENERIC_FAILURE,
    LOW_BATTERY_FAIL
}
