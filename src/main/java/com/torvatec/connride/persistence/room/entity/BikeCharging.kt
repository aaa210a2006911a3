package com.torvatec.connride.persistence.room.entity

import java.util.Date

/**
 * A bike's charging settings (table `Bike_Charging`, one row per bike, keyed by the bike's id): how often the
 * rider is told that the bike is charged, and when the running charge is expected to end (null while none is known).
 */
data class BikeCharging(
    val id: Long,
    val frequency: ChargingNotificationFrequency = ChargingNotificationFrequency.NEVER,
    val estimatedChargingEndTime: Date? = null,
) {

    /** Each frequency is stored as its number. */
    enum class ChargingNotificationFrequency(val value: Int) {
        NEVER(0),
        ONCE(1),
        ALWAYS(2);

        companion object {
            fun fromValue(value: Int): ChargingNotificationFrequency = values().first { it.value == value }
        }
    }
}
