package com.torvatec.connride.navigation.tomtom.go

import android.content.SharedPreferences
import com.torvatec.connride.navigation.component.NavigationComponent
import com.torvatec.connride.navigation.model.MapConfig
import java.io.File

/** The active base map: its type (kept in the map preferences) and the folder its files were copied to. */
class BaseMapComponent(private val preferences: SharedPreferences) : NavigationComponent() {

    val mapConfig: MapConfig
        get() = MapConfig(preferences.getString(KEY_BASE_MAP_TYPE, BaseMapType.ROW.name), preferences.getString(KEY_MAP_DIRECTORY, null))

    fun setMapDirectory(directory: File) {
        preferences.edit().putString(KEY_MAP_DIRECTORY, directory.absolutePath).apply()
    }

    companion object {
        const val KEY_BASE_MAP_TYPE = "base_map_type"
        const val KEY_MAP_DIRECTORY = "map_directory"
    }
}
