/*
 * Maps raw ordinal values to charging strategies and their names, with IGNORE as the fallback for
 * any value outside the declared range.
 */
package com.torvatec.connride.feature.jacket.model.ble.communication

enum class ChargingStrategy {
    IGNORE,
    HEATING_PRIO,
    POWERBANK_PRIO,
    USB_PRIO;

    companion object {
        fun fromOrdinal(ordinal: Int): ChargingStrategy {
            val values = enumValues<ChargingStrategy>()
            // For example, -1 or 4 gives IGNORE.
            return if (ordinal >= 0 && ordinal < values.size) values[ordinal] else IGNORE
        }

        fun ordinalToName(ordinal: Int) =
            if (ordinal in 0..3) fromOrdinal(ordinal).name
            else IGNORE.name
    }
}
