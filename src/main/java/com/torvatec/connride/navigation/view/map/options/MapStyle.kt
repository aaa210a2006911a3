package com.torvatec.connride.navigation.view.map.options

/** The look of the map: standard (day), night, with traffic, or satellite. */
enum class MapStyle {
    STANDARD, NIGHT, TRAFFIC, SATELLITE;

    companion object {
        @JvmStatic
        fun defaultStyle() = STANDARD
    }
}
