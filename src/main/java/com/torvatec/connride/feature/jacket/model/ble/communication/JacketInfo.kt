package com.torvatec.connride.feature.jacket.model.ble.communication

/**
 * The jacket's info characteristic (at least 25 bytes): firmware version (bytes 0 to 2), device id
 * (3 to 10), battery level in percent (11), the current [JacketStatusData] (12 to 22), the last
 * error (23) and the charging state (24).
 */
data class JacketInfo(
    val firmwareVersion: String,
    val deviceId: String,
    val batteryLevel: Int,
    val status: JacketStatusData?,
    val error: JacketError,
    val isCharging: Boolean
) {
    companion object {
        const val SIZE = 25

        fun parse(bytes: ByteArray): JacketInfo? {
            if (bytes.size < SIZE) return null
            fun u(i: Int) = bytes[i].toInt() and 0xFF
            return JacketInfo(
                firmwareVersion = "${u(0)}.${u(1)}.${u(2)}",
                deviceId = (3..10).joinToString("") { String.format("%02X", u(it)) },
                batteryLevel = u(11),
                status = JacketStatusData.parse(bytes, 12),
                error = JacketError.fromOrdinal(u(23)),
                isCharging = u(24) != 0
            )
        }
    }
}
