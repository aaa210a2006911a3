package com.torvatec.connride.navigation.view.map.options

/** The map's colour scheme that IMapSettings.MapSchemeSetting resolves to: day or night. */
enum class MapScheme {
    DAY, NIGHT
}
