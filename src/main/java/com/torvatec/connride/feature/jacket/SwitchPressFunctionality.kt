package com.torvatec.connride.feature.jacket

import com.torvatec.connride.feature.jacket.model.ble.communication.FavouriteSettings

/**
 * What a press of the jacket's switch does. Each entry names the [FavouriteSettings] ordinal the
 * jacket is told to apply; NAVIGATE_HOME is handled by the app itself.
 */
enum class SwitchPressFunctionality(val favoriteSettingsOrdinal: Int) {
    NONE(FavouriteSettings.IGNORE.ordinal),
    LIGHTS(FavouriteSettings.LIGHTS.ordinal),
    LED_BLINK(FavouriteSettings.BLINK.ordinal),
    HEATING(FavouriteSettings.HEATING.ordinal),
    VENTING(FavouriteSettings.VENTING.ordinal),
    NAVIGATE_HOME(FavouriteSettings.APP.ordinal);

    companion object {
        fun fromOrdinal(ordinal: Int): SwitchPressFunctionality = values().getOrElse(ordinal) { NONE }

        fun isUnsupported(ordinal: Int) = ordinal !in values().indices

        /** Whether a FavouriteSettings ordinal is one that the jacket applies itself. */
        fun isFavoriteSettings(favouriteOrdinal: Int) =
            values().any { it != NONE && it != NAVIGATE_HOME && it.favoriteSettingsOrdinal == favouriteOrdinal }
    }
}
