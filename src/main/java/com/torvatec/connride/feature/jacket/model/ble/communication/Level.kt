/*
 * Turns raw ordinals into level values or names, with OFF as the fallback for anything out of
 * range.
 */
package com.torvatec.connride.feature.jacket.model.ble.communication

enum class Level {
    OFF,
    LOW,
    MEDIUM,
    HIGH;


    companion object {
        fun fromOrdinal(ordinal: Int): Level {
            val values = enumValues<Level>()
            // For example, -1 or 4 gives OFF.
            return if (ordinal < 0 || ordinal >= values.size) OFF else values[ordinal]
        }

        fun ordinalToName(ordinal: Int) =
            if (ordinal in 0..3) fromOrdinal(ordinal).name
            else OFF.name
    }
}
