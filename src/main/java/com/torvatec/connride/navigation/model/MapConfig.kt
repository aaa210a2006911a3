package com.torvatec.connride.navigation.model

import java.io.Serializable

/** The base maps the app can ship. */
enum class BaseMapType { BASE_MAP_TYPE_ROW, BASE_MAP_TYPE_JAPAN, BASE_MAP_TYPE_KOREA }

/** The active base map (by type name) and the folder its map files lie in. */
data class MapConfig(val baseMapTypeName: String?, val mapDirectory: String? = null) : Serializable {
    companion object {
        /** The base map type named [name] ("ROW", "JAPAN", "KOREA", or the enum's own names), or null. */
        @JvmStatic
        fun parseBaseMapType(name: String): BaseMapType? =
            BaseMapType.values().firstOrNull { it.name == name || it.name == "BASE_MAP_TYPE_$name" }
    }
}
