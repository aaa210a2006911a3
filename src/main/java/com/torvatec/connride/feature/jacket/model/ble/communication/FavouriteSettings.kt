/*
 * Converts raw ordinals into favourite-setting values or their names, so any out-of-range ordinal
 * resolves to IGNORE.
 */
package com.torvatec.connride.feature.jacket.model.ble.communication

enum class FavouriteSettings {
    IGNORE,
    HEATING,
    VENTING,
    PUMP,
    LIGHTS,
    APP,
    RANDOM_HUE,
    BLINK;

    companion object {
        fun fromOrdinal(ordinal: Int): FavouriteSettings {
            val values = enumValues<FavouriteSettings>()
            return if (ordinal >= 0 && ordinal < values.size) values[ordinal] else IGNORE
        }

        /**
         * For example, ordinal 8 gives "IGNORE".
         */
        fun ordinalToName(ordinal: Int) = fromOrdinal(ordinal).name
    }
}
